/*
 * Plain holder for one media entry's settings, with public fields and no behavior.
 */
package co.belsano.player.ui.legacy.controls;

public class Media {
    public int Duration;
    public String Effect;
    public String Id;
    public String MediaId;
    public int Start;
    public String Type;
    public String Url;
    public float Volume;
}
