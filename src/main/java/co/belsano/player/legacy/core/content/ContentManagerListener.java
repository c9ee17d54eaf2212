package co.belsano.player.legacy.core.content;

import co.belsano.player.legacy.core.network.webSockets.Ticket;

import com.amazonaws.services.sqs.model.Message;

import java.util.ArrayList;
import java.util.Date;

/**
 * Callbacks for content events. Implementers must define every method, including ones they ignore.
 */
public interface ContentManagerListener {

  void onInternetFailed();

  void onFindDevice(int param);

  void onStarted();

  void onWithContent();

  void onWithoutContent();

  /**
   * resolution, width and height describe the requested screenshot; mex is the SQS Message passed
   * along with it.
   */
  void onRequestScreenshot(String resolution, Message mex, int width, int height);

  void onLastNetworkActivityValue(Date date);

  void onBackgroundMediaChange();

  void onHardwareRotationCheck(Boolean b);

  void onMenuTemplate(boolean b);

  void onAutoRegistrationPending(String code);

  void onAutoRegistrationCodeUpdated();

  void onDataTicketUpdated(Ticket ticket);

  void onDataTicketsUpdatedList(ArrayList<Ticket> ticketList);

  void onActionOpenUrl(String url);

  void onActionLaunchApp(String packageName);

  void onParentTemplateChange();

  void onItemChanged(boolean rebootDevice);

  void onRegistration();

  void onRegistrationFailed(String param);

  void onGoto();

  void onItemRotate();

  void onShowDialogRegistration();

  void showMessageRequest(String message);

  void onItemRequested(boolean isRemote);
}
