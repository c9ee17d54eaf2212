/*
 * Callback contract through which content management reports its events: network failures,
 * registration, content presence, screenshot requests, tickets, actions that open a URL or launch
 * an app, and item navigation and rotation.
 */
package co.belsano.player.legacy.core.content;

import co.belsano.player.legacy.core.network.webSockets.Ticket;

import com.amazonaws.services.sqs.model.Message;

import java.util.ArrayList;
import java.util.Date;

public interface ContentManagerListener {

  void onInternetFailed();

  void onFindDevice(int duration);

  void onStarted();

  void onWithContent();

  void onWithoutContent();

  /**
   * scale and quality describe the requested screenshot of task taskId; message is the SQS Message
   * passed along with it.
   */
  void onRequestScreenshot(String taskId, Message message, int scale, int quality);

  /**
   * Receives the time of the last network activity as a Date.
   */
  void onLastNetworkActivityValue(Date date);

  void onBackgroundMediaChange();

  /**
   * Takes a boxed Boolean, so a caller may pass null as well as true or false.
   */
  void onHardwareRotationCheck(Boolean hardwareRotation);

  void onMenuTemplate(boolean buildMenu);

  void onAutoRegistrationPending(String code);

  void onAutoRegistrationCodeUpdated();

  void onDataTicketUpdated(Ticket ticket);

  /**
   * Delivers a whole list of tickets, whereas onDataTicketUpdated carries a single ticket.
   */
  void onDataTicketsUpdatedList(ArrayList<Ticket> ticketList);

  void onActionOpenUrl(String url);

  void onActionLaunchApp(String packageName);

  void onParentTemplateChange();

  void onItemChanged(boolean direction);

  void onRegistration();

  void onRegistrationFailed(String message);

  void onGoto();

  void onItemRotate();

  void onShowDialogRegistration();

  void showMessageRequest(String message);

  void onItemRequested(boolean isInteractive);
}
