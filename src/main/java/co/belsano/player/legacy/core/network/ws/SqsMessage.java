package co.belsano.player.legacy.core.network.ws;

/**
 *
 * This class Represents the action and their params
 */

public class SqsMessage {
    /**
     * The date is kept as a raw String and parsed nowhere here. Params is likewise unparsed, and
     * its meaning depends on Action.
     */
    private String Date;
    //Represent the json with all the attributes of the action
    private  String Params;
    private String Action;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String params) {
        Params = params;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }
}
