package co.belsano.player.legacy.core.network.webSockets;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.belsano.player.model.legacy.xml.SerializableQueueViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketWebSocket {

    /**
     * Most recently connected client. isConnected and getTicket use only this one, which is the
     * second server's client when both URLs are set.
     */
    private WebSocketClient ticketWebSocket;
    /**
     * Client for Url, kept so that call_ticket from the first server requests tickets from that
     * same client. It is null when this instance did not connect to Url.
     */
    private WebSocketClient firstTicketWebSocket;
    private String url;
    private TicketWebSocketListener ticketWebSocketListener;
    private ArrayList<Ticket> dataTicket;
    /**
     * Accumulated tickets, newest first, used as the target list when enablebuffer is on. Unlike
     * dataTicket, get_tickets does not reset it.
     */
    private ArrayList<Ticket> bufferTicket;
    /**
     * Services of the server at firstUrl; dataServiceTicketUrl2 holds the services of any other
     * server.
     */
    private static ArrayList<TicketService> dataServiceTicketUrl;
    private static ArrayList<TicketService> dataServiceTicketUrl2;
    /**
     * Static, so the filter and buffer settings of the latest instance apply to all instances.
     */
    private static SerializableQueueViewer serializableQueueViewer = null;
    /**
     * Static, so a later instance with the same URL opens no new connection to it.
     */
    private static String firstUrl = "";
    private static String secondUrl = "";
    private static Logger logger = Logger.getLogger(TicketWebSocket.class);


    public String getFirstUrl() {
        return firstUrl;
    }
    public String getSecondUrl() {
        return secondUrl;
    }

    public void setSerializableQueueViewer(SerializableQueueViewer serializableQueue) {
        // Only a different object counts as a change, and the last list is then sent to the
        // listener again. In the constructor dataTicket is still null, so nothing is sent and the
        // still-null listener is not touched.
        if (this.serializableQueueViewer != serializableQueue)  {
            this.serializableQueueViewer = serializableQueue;
            saveLastDataTicketList();
        }
    }

    public String getUrl() {
        return url;
    }

    public TicketWebSocket(SerializableQueueViewer serializableQueue) {
        bufferTicket = new ArrayList<>();
        setSerializableQueueViewer(serializableQueue);
        if (serializableQueueViewer.Url != null && !serializableQueueViewer.Url.equals("") && !serializableQueueViewer.Url.equals(firstUrl)) {
            connect(serializableQueueViewer.Url);
            // connect() has just replaced ticketWebSocket, so this captures the first server's
            // client before Url2 replaces it again.
            firstTicketWebSocket = ticketWebSocket;
            firstUrl = serializableQueueViewer.Url;
            Log.i("TicketWebSocket","onOpen TicketWebSocket  firstUrl NORMAL");
            try {
                // The wait lets the first client open before a second one is connected.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                logger.error("", e);
            }
        }
        // Url2 may connect even when Url was skipped; firstTicketWebSocket then stays null.
        if (serializableQueueViewer.Url2 != null && !serializableQueueViewer.Url2.equals("") && !serializableQueueViewer.Url2.equals(secondUrl)) {
            connect(serializableQueueViewer.Url2);
            secondUrl = serializableQueueViewer.Url2;
            Log.i("TicketWebSocket","onOpen TicketWebSocket  secondUrl NORMAL");
        }
    }

    public boolean isConnected() {
        if (ticketWebSocket != null) {
            return ticketWebSocket.isOpen();
        }

        return false;
    }

    public void setListener(TicketWebSocketListener ticketWebSocketListener) {
        this.ticketWebSocketListener = ticketWebSocketListener;
    }

    public synchronized void connect(String url) {
        // && binds tighter than ||, so this returns only for an empty URL or one equal to both
        // stored URLs. A URL matching just one of them still connects.
        if (url.equals("") || url.equals(firstUrl) && url.equals(secondUrl)) {
            return;
        }
        this.url = url;

        try {
            final URI uri = new URI(url);
            ticketWebSocket = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.i("TicketWebSocket","onOpen TicketWebSocket "+uri.getAuthority());
                    // Every new connection asks for services first, since tickets are only kept
                    // when they match a known service.
                    sendGetServices(this, uri);
                }

                @Override
                public synchronized void onMessage(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A frame without an id throws JSONException here and is only logged.
                        Log.i("TicketWebSocket","onMessage TicketWebSocket "+jsonObject.getString("id")+"  " +uri.getAuthority());
                        switch (jsonObject.getString("id")) {
                            case "get_services":
                                getServices(jsonObject.getJSONObject("payload"),"ws://"+uri.getAuthority()+"/ws");
                                break;
                            case "get_tickets":
                                updateDataTicketList(jsonObject.getJSONObject("payload"), "ws://"+uri.getAuthority()+"/ws");
                                break;
                            case "call_ticket":
                                updateTicketData(jsonObject.getJSONObject("payload"), "ws://"+uri.getAuthority()+"/ws");
                                break;
                            case "refresh_marquees":
                                // refresh_marquees triggers a new get_tickets request on the
                                // client that received it.
                                requestTickets(this);
                                break;
                            default:
                                // An unknown id resends the last ticket list to the listener, when
                                // there is one.
                                saveLastDataTicketList();
                                logger.info("default");
                                break;
                        }
                    } catch (JSONException e) {
                        logger.error("", e);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {

                }

                @Override
                public void onError(Exception ex) {

                }
            };

            ticketWebSocket.connect();
        } catch (URISyntaxException e) {
            logger.error("", e);
        }
    }

    private synchronized void updateDataTicketList(JSONObject jsonObject, String url) {
        // A fresh list for each get_tickets reply, so in non-buffer mode earlier tickets
        // disappear.
        dataTicket = new ArrayList<>();
        int index=0;
        try {
            // Payload keys run from "1" to "n" for n keys, so {"1":[...],"2":[...]} is read as two
            // arrays. A missing number throws and ends the loop through the catch.
            while (index < jsonObject.length()) {
                index++;
                JSONArray jsonArray = jsonObject.getJSONArray(String.valueOf(index));
                if (jsonArray != null) {
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObjectArray = jsonArray.getJSONObject(i);
                        // Tickets go into bufferTicket when enablebuffer is set, else into
                        // dataTicket. The first service list is used only when url equals
                        // firstUrl.
                        dataTicket = buildTableTicket(url.equals(firstUrl)?dataServiceTicketUrl:dataServiceTicketUrl2, serializableQueueViewer.enablebuffer?bufferTicket:dataTicket, jsonObjectArray);
                        if (serializableQueueViewer.enablebuffer) {
                            // buildTableTicket may return a trimmed copy, so the field is
                            // reassigned to keep bufferTicket pointing at the current list.
                            bufferTicket = dataTicket;
                        }
                    }
                    // Called once per payload key, so the listener sees the list grow over n calls
                    // for a single reply.
                    ticketWebSocketListener.updateDataList(dataTicket);
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private synchronized ArrayList<Ticket> buildTableTicket (ArrayList<TicketService> dataServiceTicketUrl, ArrayList<Ticket> dataTicket, JSONObject jsonObjectArray){
        // The parameters shadow the fields of the same names. With no service list yet, nothing is
        // added and the list is returned untrimmed.
        if (dataServiceTicketUrl !=null && dataTicket !=null && jsonObjectArray !=null) {
            try {
                for (TicketService ticketService : dataServiceTicketUrl) {
                    String identifier = jsonObjectArray.getString("identifier");
                    String slot= jsonObjectArray.getString("slot").trim();
                    if(ticketService.getId().equals(jsonObjectArray.getString("service")) && buildFilter(jsonObjectArray.getString("slot"), jsonObjectArray.getString("identifier"))) {
                        Ticket ticket = new Ticket();
                        ticket.setIdentifier(identifier);
                        ticket.setSlot(slot);
                        ticket.setColor(jsonObjectArray.getString("color"));
                        ticket.setService(ticketService.getName());
                        // The reference comparison means duplicates are skipped only when the
                        // target is bufferTicket; in non-buffer mode every match is appended.
                        if (dataTicket != bufferTicket || !containsTicket(dataTicket, ticket)) {
                            dataTicket.add(ticket);
                        }
                    }
                }
                // Trims after each ticket object, keeping the entries at the front.
                dataTicket = validateBufferSize(dataTicket);
            } catch (JSONException e) {
                logger.error("", e);
            }
        }
        return dataTicket;
    }

    /**
     * Passes every ticket when both filters are empty. Otherwise a ticket passes if its identifier
     * starts with turns or its slot equals modules. Example: turns "A" passes A12; turns "" with
     * modules "7" uses the prefix "notApply" and passes a ticket at slot "07", which normalizes to
     * "7".
     */
    private boolean buildFilter(String slot, String ticket ) {
        //si no hay filtros activos
        if (serializableQueueViewer.turns.equals("") && serializableQueueViewer.modules.equals("") ) {
            return true;
        } else {
            // obtenemos el filtro
            String filterturn= serializableQueueViewer.turns.equals("")?"notApply":serializableQueueViewer.turns;
            // validamos si el slot está vendiendo como numero entero ( por si el backend esta enviando 07)
            Boolean isIntegerSlot = slot.trim().matches("^[0-9]+$");
            String filtermodule = serializableQueueViewer.modules;
            // A digit-only slot beyond int range makes parseInt throw NumberFormatException, which
            // reaches the callers' catch (Exception) blocks.
            String slotmodule= isIntegerSlot?String.valueOf(Integer.parseInt(slot.trim())):slot;
            if (ticket.startsWith(filterturn) || filtermodule.equals(slotmodule)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<Ticket> validateBufferSize(ArrayList<Ticket> ticketlist) {
        // Defaults to 5 when buffersize is 0 or negative, so with buffersize 0 a list of 7 is cut
        // to its first 5 entries.
        int size=5;
        if (serializableQueueViewer.buffersize > 0) {
            size = serializableQueueViewer.buffersize;
        }
        ArrayList<Ticket> newTicketList = new ArrayList<>();
        if (ticketlist.size()>size) {
            for (int i=0; i<size; i++){
                newTicketList.add(ticketlist.get(i));
            }
            return newTicketList;
        }
        // A list within the limit is returned as the same object, not a copy.
        return ticketlist;
    }

    private synchronized void updateTicketData(JSONObject jsonObject, String url){
        try {
            if (jsonObject !=null){
                Gson gson = new GsonBuilder().create();
                if (url.equals(firstUrl) && dataServiceTicketUrl !=null) {
                    for (TicketService service: dataServiceTicketUrl) {
                        // Decoded again for each service, so every listener call gets its own
                        // Ticket. Its service field holds the server's id until it is replaced by
                        // the name.
                        Ticket ticket = gson.fromJson(jsonObject.toString(), Ticket.class);
                        if(service.getId().equals(ticket.service) && buildFilter(ticket.slot, ticket.identifier)) {
                            ticket.setService(service.getName());
                            // Added to bufferTicket whether or not enablebuffer is set.
                            validateBufferTicket(ticket);
                            ticketWebSocketListener.updateData(ticket);
                        }
                    }
                } else if (dataServiceTicketUrl2 != null) {
                    for (TicketService service: dataServiceTicketUrl2) {
                        Ticket ticket = gson.fromJson(jsonObject.toString(), Ticket.class);
                        if(service.getId().equals(ticket.service) && buildFilter(ticket.slot, ticket.identifier)) {
                            ticket.setService(service.getName());
                            validateBufferTicket(ticket);
                            ticketWebSocketListener.updateData(ticket);
                        }
                    }
                }
            }
            // Runs even when no service matched. It picks the saved first client for firstUrl and
            // the newest client otherwise.
            final WebSocketClient client = url.equals(firstUrl) && firstTicketWebSocket != null ? firstTicketWebSocket : ticketWebSocket;
            // The request runs on the Android main thread rather than on the thread delivering
            // this message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestTickets(client);
                }
            });
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private void validateBufferTicket(Ticket ticket) {
        // Newest first, with no size limit here. bufferTicket is trimmed only when
        // buildTableTicket runs on it in buffer mode.
        if (!containsTicket(bufferTicket, ticket)) {
            bufferTicket.add(0,ticket);
        }

    }

    /**
     * Replaces that server's whole list. Keys "1" to "n" each hold an id and a name, and a missing
     * key throws, leaving the list partly filled.
     */
    private synchronized void getServices(JSONObject jsonObject,String url) {
        try {
            int index = 0;
            if (url.equals(firstUrl)) {
                dataServiceTicketUrl = new ArrayList<>();
                while (index < jsonObject.length()) {
                    index++;
                    JSONObject jsonObjectArray = jsonObject.getJSONObject(String.valueOf(index));
                    if (jsonObjectArray != null) {
                        TicketService ticketService = new TicketService(jsonObjectArray.getString("id"), jsonObjectArray.getString("name"));
                        dataServiceTicketUrl.add(ticketService);
                    }
                }
            } else {
                dataServiceTicketUrl2 = new ArrayList<>();
                while (index < jsonObject.length()) {
                    index++;
                    JSONObject jsonObjectArray = jsonObject.getJSONObject(String.valueOf(index));
                    if (jsonObjectArray != null) {
                        TicketService ticketService = new TicketService(jsonObjectArray.getString("id"), jsonObjectArray.getString("name"));
                        dataServiceTicketUrl2.add(ticketService);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private void saveLastDataTicketList() {
        // Sends nothing while no list exists or it is empty.
        if (dataTicket != null && dataTicket.size() > 0 ) {
            ticketWebSocketListener.updateDataList(dataTicket);
        }
    }

    public void getTicket() {
        // Asks only the newest client, so when two servers are connected the first gets no request
        // from here.
        requestTickets(ticketWebSocket);
    }

    private void requestTickets(WebSocketClient client) {
        // A null or closed client sends nothing.
        if (client != null && client.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", "get_tickets");
            } catch (JSONException e) {
                logger.error("", e);
            }

            client.send(jsonObject.toString());
        }
    }

    /**
     * Tickets match on slot, identifier and service name together.
     */
    private boolean containsTicket(ArrayList<Ticket> tickets, Ticket ticket) {
        for (Ticket tk: tickets) {
            if (tk.getSlot().equals(ticket.getSlot()) && tk.getIdentifier().equals(ticket.getIdentifier()) && tk.getService().equals(ticket.getService())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void sendGetServices(WebSocketClient client, URI uri) {
        // Skipped for a closed client; onOpen calls it once per connection.
        if (client.isOpen()) {
            Log.i("TicketWebSocket","sendGetServices TicketWebSocket "+uri.getAuthority());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", "get_services");
            } catch (JSONException e) {
                logger.error("", e);
            }

            client.send(jsonObject.toString());
        }
    }
}
