/*
 * Computes how to size and position an element inside a target area for one of three stretch
 * modes. "uniform" scales the element by one factor so it fits inside the area and centres it,
 * "fill" scales width and height separately to match the area, and any other mode keeps the
 * element's own size. In every mode the given initial pivot is added to the resulting offset.
 */
package co.belsano.player.model.legacy.content;

public class AspectTransform {

    public double ScaleHeightRatio = 1;
    public double ScaleWidthRatio = 1;
    public int PivotX;
    public int PivotY;
    /**
     * Only the default of a new instance; getTransform reads its stretch argument, not this field.
     */
    public String Stretch = "fill";
    public int Height;
    public int Width;

    public static AspectTransform getTransform(int apsectWidth, int apsectHeight, int elementWidth, int elementHeight, String stretch) {
        return getTransform(0, 0, apsectWidth, apsectHeight, elementWidth, elementHeight, stretch);
    }

    public static AspectTransform getTransform(int initialPivotX, int initialPivotY, int apsectWidth, int apsectHeight, int elementWidth, int elementHeight, String stretch) {
        // The switch on a String would throw NullPointerException on null, so a missing mode is
        // treated as "uniform".
        if (stretch == null) {
            stretch = "uniform";
        }
        AspectTransform transform = new AspectTransform();
        switch (stretch) {
            case "uniform":
                // A zero height or width gives an infinite or NaN ratio rather than an exception,
                // because the division is done in double.
                double aspectRatio = apsectWidth / (double) apsectHeight;
                double zoneRatio = elementWidth / (double) elementHeight;
                // Example: area 1920x1080 and element 800x800 give ratios 1.78 and 1.0, so height
                // limits the scale: 1080/800 = 1.35, size 1080x1080, PivotX = (1920 - 1080) / 2 =
                // 420, PivotY = 0.
                if (zoneRatio <= aspectRatio) {
                    transform.ScaleHeightRatio = apsectHeight / (double) elementHeight;
                    transform.ScaleWidthRatio = transform.ScaleHeightRatio;
                } else {
                    transform.ScaleWidthRatio = apsectWidth / (double) elementWidth;
                    transform.ScaleHeightRatio = transform.ScaleWidthRatio;
                }
                transform.Width = (int) (elementWidth * transform.ScaleWidthRatio);
                transform.Height = (int) (elementHeight * transform.ScaleHeightRatio);
                transform.PivotX = (apsectWidth - transform.Width) / 2;
                transform.PivotY = (apsectHeight - transform.Height) / 2;
                transform.PivotX += initialPivotX;
                transform.PivotY += initialPivotY;
                break;
            case "fill":
                transform.Width = apsectWidth;
                transform.Height = apsectHeight;
                transform.ScaleWidthRatio = apsectWidth / (double) elementWidth;
                transform.ScaleHeightRatio = apsectHeight / (double) elementHeight;
                transform.PivotX += initialPivotX;
                transform.PivotY += initialPivotY;
                break;
            case "none":
            // Unknown mode strings behave like "none": scale ratios stay 1 and the offset is only
            // the initial pivot.
            default:
                transform.Width = elementWidth;
                transform.Height = elementHeight;
                transform.PivotX += initialPivotX;
                transform.PivotY += initialPivotY;
                break;
        }
        return transform;
    }
}
