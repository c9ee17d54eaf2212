/*
 * Callback that receives ticket updates, as either a whole list of tickets or a single ticket.
 */
package co.belsano.player.ui.legacy.controls;

import co.belsano.player.legacy.core.network.webSockets.Ticket;

import java.util.ArrayList;

public interface IAxTicketListener {
    void updateDataList(ArrayList<Ticket> tickets);
    void updateData(Ticket ticket);
}
