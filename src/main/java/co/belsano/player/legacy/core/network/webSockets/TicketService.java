package co.belsano.player.legacy.core.network.webSockets;

/**
 * One service announced by the ticket server in its get_services answer: its id and the name shown
 * in the queue viewer.
 */
public class TicketService {

    private String id;
    private String name;

    public TicketService(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
