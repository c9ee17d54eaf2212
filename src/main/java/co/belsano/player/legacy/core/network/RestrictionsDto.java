/*
 * Describes one restriction by type, name and supported flag, with an optional list of named
 * integer values held in the nested ValuesRestriction. The three-argument constructor leaves the
 * list null, so code that calls getValues must handle null. getValues returns the stored list
 * itself, so changes made through it show in this object, and setValues stores the list it is
 * given.
 */
package co.belsano.player.legacy.core.network;

import java.util.ArrayList;

public class RestrictionsDto {
    private String Type;
    private String Name;
    private boolean Supported;
    private ArrayList<ValuesRestriction> Values;

    public RestrictionsDto(String type, String name, boolean supported, ArrayList<ValuesRestriction> values) {
        Type = type;
        Name = name;
        Supported = supported;
        Values = values;

    }

    /**
     * Values is set to null, not to an empty list.
     */
    public RestrictionsDto(String type, String name, boolean supported) {
        Type = type;
        Name = name;
        Supported = supported;
        Values = null;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSupported() {
        return Supported;
    }

    public void setSupported(boolean supported) {
        Supported = supported;
    }

    public ArrayList<ValuesRestriction> getValues() {
        return Values;
    }

    public void setValues(ArrayList<ValuesRestriction> values) {
        Values = values;
    }

    public static class ValuesRestriction {
        private int Value;
        private String Name;

        /**
         * Arguments come name first and value second, the reverse of the field order.
         */
        public ValuesRestriction(String name, int value) {
            Value = value;

            Name = name;
        }

        public int getValue() {
            return Value;
        }

        public void setValue(int value) {
            Value = value;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
