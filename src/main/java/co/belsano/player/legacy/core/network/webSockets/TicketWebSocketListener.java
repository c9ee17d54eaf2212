/*
 * Receiver for TicketWebSocket's single called tickets and rebuilt ticket lists.
 */
package co.belsano.player.legacy.core.network.webSockets;

import java.util.ArrayList;

public interface TicketWebSocketListener {
    void updateData(Ticket ticket);
    void updateDataList(ArrayList<Ticket> ticketList);
}
