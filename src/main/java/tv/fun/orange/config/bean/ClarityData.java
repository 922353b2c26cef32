/*
 * Holds one clarity entry as a name and an integer value; only value has a getter, and toString
 * prints both.
 */
package tv.fun.orange.config.bean;

public class ClarityData {
    private String name;
    private int value;

    @Override
    public String toString() {
        return "ClarityData{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }

    public int getValue() {
        return value;
    }
}
