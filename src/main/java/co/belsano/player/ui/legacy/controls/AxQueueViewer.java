/*
 * Shows a ticket queue as a table inside a frame whose position and size come from the
 * configuration scaled by the transform ratios, and switches between two modes. In list mode
 * tableList draws the latest list passed to updateDataList, one row per ticket, with columns in
 * the configured order. In call mode updateData pushes the called ticket onto a stack of at most
 * two. table then draws that stack, full screen if configured, and plays a sound; a countdown
 * returns to list mode after displayTime seconds. The shared tableListAvailable flag keeps list
 * updates from replacing a call while its countdown runs. Playing a call mutes the music stream
 * and rebuilding the list unmutes it.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableQueueViewer;
import co.belsano.player.ui.util.ColorUtilities;
import co.belsano.player.ui.util.TypefaceStyle;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AxQueueViewer extends TableLayout implements IAxTicketListener, IAxController {

    private static Logger logger = Logger.getLogger(AxQueueViewer.class);
    private AspectTransform itemTransform;
    private SerializableQueueViewer serializableQueueViewer;
    /**
     * Latest list from updateDataList; the countdown redraws from it when a call display ends. It
     * holds the caller's list itself, so buffer padding is added to that list.
     */
    private ArrayList<Ticket> listTickets;
    /**
     * Called tickets for call mode, newest at index 0, never more than ticketInScreen entries;
     * emptied when the countdown finishes.
     */
    private ArrayList<Ticket> tickets;
    private Uri notification;
    private Ringtone tableSoundNotification;
    private CountDownTimer countDownTimer;

    /**
     * Cap on how many called tickets table draws at once.
     */
    private int ticketInScreen = 2;
    /**
     * Seconds a call stays on screen before the list returns.
     */
    private int displayTime;

    private Activity activity;

    private static final String gravityTop = "Top";
    private static final String gravityBottom = "Bottom";
    private static final String gravityCenter = "Center";
    private static String whiteColor = "#ffffff";
    private static String blackColor = "#000000";

    /**
     * True while list mode may redraw; updateData clears it and the countdown's onFinish sets it
     * again.
     */
    private boolean tableListAvailable = true;

    public AxQueueViewer(Activity activity, SerializableQueueViewer serializableQueueViewer, AspectTransform itemTransform) {
        super(activity);
        this.activity = activity;
        this.itemTransform = itemTransform;
        this.serializableQueueViewer = serializableQueueViewer;
        // Integer.parseInt throws NumberFormatException on a non-numeric value, and nothing here
        // catches it, so construction fails.
        this.displayTime = Integer.parseInt(this.serializableQueueViewer.displaytime);
        // A configured 0 means the default of 6 seconds, so the countdown lasts 6000 ms.
        this.displayTime = (this.displayTime == 0)?6:this.displayTime;
        setDimensionAxQueueViewer();
        tickets = new ArrayList<>();
        tableListAvailable = true;
        // Passing null draws an empty list, so the headers (and the buffer placeholders if
        // enabled) show before any data arrives.
        tableList(null);
    }

    /**
     * Maps the configured box to screen pixels; with x = 100 and ScaleWidthRatio = 1.5 the view is
     * placed at 150, and Width scales the same way. Also called from setStyleTableLayout to undo
     * the full-screen layout of a call.
     */
    private void setDimensionAxQueueViewer() {
        int scaledX = (int) (serializableQueueViewer.x * itemTransform.ScaleWidthRatio);
        int scaledY = (int) (serializableQueueViewer.y * itemTransform.ScaleHeightRatio);
        setX(scaledX);
        setY(scaledY);
        int scaledWidth = (int) (serializableQueueViewer.Width * itemTransform.ScaleWidthRatio);
        int scaledHeight = (int) (serializableQueueViewer.Height * itemTransform.ScaleHeightRatio);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
        flp.leftMargin = itemTransform.PivotX;
        flp.topMargin = itemTransform.PivotY;
        this.setLayoutParams(flp);
    }

    /**
     * Rebuilds the whole list view from scratch on each call; any exception is logged and the old
     * view stays in place.
     */
    private synchronized void tableList(final ArrayList<Ticket> listTickets) {
        try {
            ArrayList<Ticket> list = (listTickets == null) ? new ArrayList<Ticket>() : listTickets;
            // Undoes the mute that playSound applies and stops a still-playing call sound, so
            // returning to the list restores media audio.
            manageVolume();
            ArrayList<String> headers = getHeaders();
            String borderTableColor = whiteColor;
            String fontColorHeaders = "#FF232323";
            String headerTextViewColor = "";
            String cellTextViewColor = whiteColor;
            String cellTextColor = blackColor;
            String borderCellColor = whiteColor;
            String cellBackgroundColor;
            String gravity = "Center";
            String headerTextViewGravity = "Center";

            double cellTextSize = 28;
            double fontSize = 23;
            int headerMargins = 0;
            boolean useBelsanoStyles = false;

            int paddingTop = 20;
            int paddingBottom = 30;
            int paddingRight = 20;
            int paddingLeft = 30;

            // With belsano styles the configured font replaces the defaults; headers use FontSize
            // minus 5, so FontSize 30 gives 25 for headers and 30 for cells.
            if (serializableQueueViewer.usearkboxstyles) {
                useBelsanoStyles = true;
                fontSize = serializableQueueViewer.FontSize - 5;
                cellTextColor = serializableQueueViewer.FontColor.trim();
                cellTextSize = serializableQueueViewer.FontSize;
                borderCellColor = serializableQueueViewer.FontColor.trim();
            }

            TableLayout tableLayout = new TableLayout(activity);
            setStyleTableLayout(tableLayout, headers, borderTableColor, false);
            TableRow tableRowColumnHeader = new TableRow(activity);
            // Header cells come from getHeaders, which follows the same order and show flags as
            // the cells below, so columns line up.
            if (serializableQueueViewer.showheaders) {
                setStyleTableRow(tableRowColumnHeader, tableLayout, 5, whiteColor, 1);
                for (int i = 0; i < headers.size(); i++) {
                    addTextView(headers.get(i), tableRowColumnHeader, useBelsanoStyles, headerTextViewGravity, fontColorHeaders, fontSize, headerTextViewColor, headerMargins, headerMargins, headerMargins, headerMargins);
                }
                addHorizontalLine(tableLayout, borderCellColor, 4);
            }
            // Pads the list with placeholder tickets until it reaches buffersize, so the table
            // keeps a fixed row count.
            if (serializableQueueViewer.enablebuffer) {
                validateSizeArray(list);
            }
            for (int i = 0; i < list.size(); i++) {
                // Without belsano styles each row takes its ticket's color; with them it takes
                // Background, or white if that is null.
                cellBackgroundColor = (!serializableQueueViewer.usearkboxstyles) ? list.get(i).color : (serializableQueueViewer.Background != null) ? serializableQueueViewer.Background.trim() : whiteColor;
                TableRow tableRowValuesColumn = new TableRow(activity);
                setStyleTableRow(tableRowValuesColumn, tableLayout, 0, cellBackgroundColor, 1);
                String orderColumn = serializableQueueViewer.columnsorder;
                // With no configured order, cells appear as service, turn, module, the same
                // default as getHeaders.
                if (orderColumn == null || orderColumn.equals("")) {
                    if (serializableQueueViewer.showservices) {
                        addTextView(list.get(i).getService(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                    }
                    if (serializableQueueViewer.showturns) {
                        addTextView(list.get(i).getIdentifier(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                    }
                    if (serializableQueueViewer.showmodules) {
                        addTextView(list.get(i).getSlot(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                    }
                } else {
                    // Tokens must be exactly S, M or T; any other token, including one with
                    // spaces, adds no cell.
                    String[] stringOrders = orderColumn.split(",");
                    for (String stringOrder: stringOrders) {
                        switch (stringOrder) {
                            case "S"://Servicios
                                if (serializableQueueViewer.showservices) {
                                    addTextView(list.get(i).getService(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                                }
                                break;
                            case "M"://Modulos
                                if (serializableQueueViewer.showmodules) {
                                    addTextView(list.get(i).getSlot(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                                }
                                break;
                            case "T"://Turnos
                                if (serializableQueueViewer.showturns) {
                                    addTextView(list.get(i).getIdentifier(), tableRowValuesColumn, useBelsanoStyles, gravity, cellTextColor, cellTextSize, cellTextViewColor, paddingTop, paddingBottom, paddingRight, paddingLeft);
                                }
                                break;
                        }
                    }
                }

                // Separator lines go only between rows, not after the last one.
                if (i != list.size() - 1) {
                    addHorizontalLine(tableLayout, borderCellColor, 4);
                }
            }
            // The old table is removed only after the new one is fully built, so a failure above
            // leaves the previous list shown.
            removeAllViews();
            addView(tableLayout);
        } catch (Exception ex) {
            logger.error("construccion de la lista de tickets", ex);
        }
    }

    /**
     * Only grows the list, adding to it in place. With buffersize 5 and 3 tickets it adds 2
     * placeholders; once a list reaches buffersize, later calls add nothing.
     */
    private void validateSizeArray(ArrayList<Ticket> list) {
        if (list != null) {
            int sizeArray = list.size();
            int arrayDiff = sizeArray - serializableQueueViewer.buffersize;
            if (arrayDiff < 0) {
                for (int i = 0; i < Math.abs(arrayDiff); i++) {
                    list.add(new Ticket("-", "-", AxQueueViewer.blackColor));
                }
            }
        } else {
            for (int i = 0; i < serializableQueueViewer.buffersize; i++) {
                list.add(new Ticket("-", "-", AxQueueViewer.blackColor));
            }
        }
    }

    /**
     * Draws the called tickets; each ticket adds a blank spacer row, a service row, a row with
     * identifier and slot side by side, and a blank closing row.
     */
    private void table(ArrayList<Ticket> tickets) {
        try {
            // Views are cleared first, so if building throws, the area stays empty until the next
            // redraw.
            removeAllViews();
            ArrayList<String> headers = getHeaders();
            String headerTextColor = blackColor;
            String headerTextViewColor = "";
            String cellTextColor = blackColor;
            // These locals hide the static constants of the same names and hold the same values,
            // so the switch in addTextView still matches them.
            String gravityTop = "Top";
            String gravityCenter = "Center";
            String gravityBottom = "Bottom";

            double fontSize = 40;
            double fontSizeCell = 40;

            int headerMargins = 0;
            int ticketMargins = 40;
            // Decides whether setStyleTableLayout expands this view to fill its parent or restores
            // the scaled box.
            boolean callOnFullScreen = serializableQueueViewer.callOnFullScreen;
            boolean useBelsanoStyles = false;
            String headerTextViewGravity = gravityTop;

            String tableCellBorderColor = null;

            if (serializableQueueViewer.usearkboxstyles) {
                useBelsanoStyles = true;
                tableCellBorderColor = (serializableQueueViewer.Background != null) ? serializableQueueViewer.Background.trim() : whiteColor;
                cellTextColor = serializableQueueViewer.FontColor.trim();
                headerTextColor = cellTextColor;
                fontSize = serializableQueueViewer.FontSize;
                // Cell text is 3 larger than the font size: FontSize 30 gives 33.
                fontSizeCell = fontSize + 3;
            }

            TableLayout tableLayout = new TableLayout(activity);
            setStyleTableLayout(tableLayout, headers, whiteColor, callOnFullScreen);

            for (int i = 0; i < tickets.size(); i++) {
                // Without belsano styles the row color comes from each ticket, and the sizes reset
                // to 40 and 43 on every pass.
                if (!serializableQueueViewer.usearkboxstyles) {
                    headerTextColor = cellTextColor;
                    tableCellBorderColor = tickets.get(i).color;
                    fontSize = 40;
                    fontSizeCell = fontSize + 3;
                }

                // Top spacer row with an empty text view, white behind it.
                TableRow tableRowColumnHeader = new TableRow(activity);
                setStyleTableRow(tableRowColumnHeader, tableLayout, 0, AxQueueViewer.whiteColor, 1);
                addTextView("", tableRowColumnHeader, useBelsanoStyles, headerTextViewGravity, headerTextColor, fontSizeCell, headerTextViewColor, headerMargins, headerMargins, headerMargins, headerMargins);

                TableRow tableRowServices = new TableRow(activity);
                setStyleTableRow(tableRowServices, tableLayout, 2, tableCellBorderColor, 1);
                // Service text is always white and sits at the bottom of a row whose background is
                // the ticket or configured color.
                addTextView(tickets.get(i).getService(), tableRowServices, useBelsanoStyles, gravityBottom, AxQueueViewer.whiteColor, fontSizeCell, headerTextViewColor, 2, headerMargins, headerMargins, headerMargins);

                TableRow tableRowTitleTurn = new TableRow(activity);
                setStyleTableRow(tableRowTitleTurn, tableLayout, 0, tableCellBorderColor, 1);
                // Identifier and slot share one row with 40-pixel margins on each side, each on a
                // white cell background.
                addTextView(tickets.get(i).getIdentifier(), tableRowTitleTurn, useBelsanoStyles, gravityCenter, headerTextColor, fontSizeCell, AxQueueViewer.whiteColor, ticketMargins, ticketMargins, ticketMargins, ticketMargins);
                addTextView(tickets.get(i).getSlot(), tableRowTitleTurn, useBelsanoStyles, gravityCenter, headerTextColor, fontSizeCell, AxQueueViewer.whiteColor, ticketMargins, ticketMargins, ticketMargins, ticketMargins);

                TableRow tableRowEmpty = new TableRow(activity);
                setStyleTableRow(tableRowEmpty, tableLayout, 0, AxQueueViewer.whiteColor, 1);
                addTextView("", tableRowEmpty, useBelsanoStyles, gravityTop, headerTextColor, fontSizeCell, headerTextViewColor, headerMargins, headerMargins, headerMargins, headerMargins);

                // Runs once per ticket; each call stops the previous ringtone first, so the last
                // ticket's sound is the one heard.
                playSound();

                // The fade-in is started on the same table for each ticket, so the last start is
                // the one that plays.
                tableLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.belsano_fade_in));
            }
            // The new table is attached only after all rows are added.
            addView(tableLayout);
        } catch (Exception ex) {
            logger.error("construccion del ticket actual", ex);
        }
    }

    /**
     * Adds the row to the table after styling it; an empty color string leaves the row without a
     * background.
     */
    private void setStyleTableRow(TableRow tableRow, TableLayout tableLayout, int padding, String color, int weight) {
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, weight));
        tableRow.setPadding(padding, padding, padding, padding);
        if (!color.equals(""))
            tableRow.setBackgroundColor(ColorUtilities.parseColor(color));
        tableLayout.addView(tableRow);
    }

    /**
     * Columns to stretch are counted from headers, so a configuration with three shown columns
     * makes columns 0 to 2 stretchable.
     */
    private void setStyleTableLayout(TableLayout layout, ArrayList<String> headers, String color, boolean callOnFullScreen) {
        // Full-screen calls resize this view to fill its parent at position 0 and raise it above
        // sibling views.
        if (callOnFullScreen) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            setX(0);
            setY(0);
            bringToFront();
        } else {
            // The non-full-screen path reapplies the scaled box, which returns the view to normal
            // after a full-screen call.
            setDimensionAxQueueViewer();
        }
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        layout.setBackgroundColor(ColorUtilities.parseColor(color));
        for (int i = 0; headers.size() > i; i++) {
            layout.setColumnStretchable(i, true);
        }
    }

    /**
     * The four int arguments are margins, applied in the order left, top, right, bottom.
     */
    private void addTextView(final String description, TableRow tableRow, Boolean useBelsanoStyle, String gravity, String fontColor, double fontSize, String backgroundColor, int left, int top, int right, int bottom) {
        TextView tv = new TextView(activity);
        tv.setText(description);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(left, top, right, bottom);
        tv.setLayoutParams(params);
        tv.setTextColor(ColorUtilities.parseColor(fontColor));
        // Size in sp is scaled by the width ratio: 28 with ratio 1.5 gives 42 sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (fontSize * itemTransform.ScaleWidthRatio));
        if (!backgroundColor.equals(""))
            tv.setBackgroundColor(ColorUtilities.parseColor(backgroundColor));
        if (useBelsanoStyle) {
            tv.setTypeface(MediaManager.getInstance(getContext()).getTypeface(serializableQueueViewer.FontFamily, TypefaceStyle.get(serializableQueueViewer.Bold, serializableQueueViewer.Italic)), TypefaceStyle.get(serializableQueueViewer.Bold, serializableQueueViewer.Italic));
        }
        // Gravity names other than Center, Top or Bottom leave the text view's default gravity.
        switch (gravity) {
            case gravityCenter:
                tv.setGravity(Gravity.CENTER);
                break;
            case gravityTop:
                tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case gravityBottom:
                tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
        }
        tableRow.addView(tv);
    }

    /**
     * Adds a full-width bar whose height is in pixels, used as a row separator.
     */
    private void addHorizontalLine(TableLayout tableLayout, String color, int height) {
        View border = new View(activity);
        border.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height));
        border.setBackgroundColor(ColorUtilities.parseColor(color));
        tableLayout.addView(border);
    }

    /**
     * Header labels in display order. A configured order of T,S gives Turnos then Servicios, and a
     * token whose show flag is off adds nothing.
     */
    private ArrayList<String> getHeaders() {
        ArrayList<String> headers = new ArrayList<>();
        String orderColumn = serializableQueueViewer.columnsorder;
        if (orderColumn == null || orderColumn.equals("")) {
            if (serializableQueueViewer.showservices) {
                headers.add("Servicios");
            }
            if (serializableQueueViewer.showturns) {
                headers.add("Turnos");
            }
            if (serializableQueueViewer.showmodules) {
                headers.add("Modulos");
            }
        } else {
            String[] stringOrders = orderColumn.split(",");
            for (String stringOrder: stringOrders) {
                if (stringOrder.equals("T")) {//Turnos
                    if (serializableQueueViewer.showturns) {
                        headers.add("Turnos");
                    }
                } else if (stringOrder.equals("M")) {//Modulos
                    if (serializableQueueViewer.showmodules) {
                        headers.add("Modulos");
                    }
                } else if (stringOrder.equals("S")) {//Servicios
                    if (serializableQueueViewer.showservices) {
                        headers.add("Servicios");
                    }
                }
            }
        }
        return headers;
    }

    /**
     * Mutes the music stream before playing, so media playback is silent during a call until
     * manageVolume unmutes it.
     */
    private void playSound() {
        if (tableSoundNotification != null) {
            tableSoundNotification.stop();
        }
        AudioManager amanager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        try {
            // Uses the configured media file if it exists on disk; otherwise falls back to the
            // default notification sound.
            if (!(serializableQueueViewer.soundMediaId.equals(""))) {
                File audioFile = new File(MediaManager.getInstance(getContext()).getPath(serializableQueueViewer.soundMediaId));
                if (audioFile.exists())
                    notification = Uri.fromFile(audioFile);
                else
                    notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            // The ringtone is kept in a field so the next call, manageVolume or stop can stop it.
            // Any failure here is logged, and the music stream stays muted.
            tableSoundNotification = RingtoneManager.getRingtone(activity, notification);

            tableSoundNotification.play();
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * Called at the start of each list rebuild.
     */
    private void manageVolume() {
        AudioManager amanager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (tableSoundNotification != null) {
            tableSoundNotification.stop();
        }
    }

    @Override
    public void play() {}

    @Override
    public void releaseResources() {}

    /**
     * Stops only the call sound; it does not unmute the music stream.
     */
    @Override
    public void stop() {
        if (tableSoundNotification != null) {
            tableSoundNotification.stop();
        }
    }

    /**
     * Posts to the UI thread because the view is changed here. A null list is ignored.
     */
    @Override
    public void updateDataList(final ArrayList<Ticket> listTicketss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listTicketss != null) {
                    listTickets = new ArrayList<>();
                    listTickets = listTicketss;
                    // During a call the list is only stored; the countdown's onFinish draws it
                    // when the call ends.
                    if (tableListAvailable)
                        tableList(listTickets);
                }
            }
        });
    }

    /**
     * Called tickets interrupt list mode until the countdown ends. A null ticket still blocks list
     * redraws and restarts the countdown without changing the view.
     */
    @Override
    public void updateData(final Ticket ticket) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tableListAvailable = false;
                if (ticket != null) {
                    // Drops the oldest ticket when the cap is reached, before the new one goes in
                    // front: after A, B, C the list is [C, B].
                    if (tickets.size() == ticketInScreen) {
                        tickets.remove(ticketInScreen - 1);
                    }
                    tickets.add(0, ticket);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    table(tickets);
                }
                // Restarting the timer means each new call gets a full displayTime on screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The countdown is built in milliseconds, so displayTime 6 gives 6000 ms with
                // ticks every 1000 ms. Since it is created on the UI thread, its callbacks run
                // there too.
                countDownTimer = new CountDownTimer(displayTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            tickets = new ArrayList<>();
                            tableListAvailable = true;
                            // Clears the called tickets and redraws the latest list, which unmutes
                            // audio and restores the normal box if the call was full screen.
                            tableList(listTickets);
                        } catch (Exception ex) {
                            logger.error("", ex);
                        }
                    }
                };
                countDownTimer.start();
            }
        });
    }
}
