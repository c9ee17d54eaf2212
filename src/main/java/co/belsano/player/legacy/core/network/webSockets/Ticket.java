package co.belsano.player.legacy.core.network.webSockets;

/**
 * One ticket of the queue: its identifier (turn), the slot (module) it is called to, the colour it
 * is shown with and its service. Gson reads it with the keys identifier, slot, color and service.
 */
public class Ticket {

    String identifier;
    String slot;
    public String color;
    String service;

    public Ticket() {
    }

    public Ticket(String identifier, String slot, String color) {
        this.identifier = identifier;
        this.slot = slot;
        this.color = color;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
