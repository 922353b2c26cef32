/*
 * Serializable holder describing one entry of the "more" menu: which MoreMenuInfo kind it belongs
 * to, its label, a value and an ordinal. All fields are plain get/set pairs with no checks.
 * Because itemValue is typed Object, serializing an instance only succeeds when the stored value
 * is itself Serializable.
 */
package tv.fun.baseplayer.playpanel.multi.menuinfo;

import java.io.Serializable;

public class MoreMenuItemInfo implements Serializable {
    protected MoreMenuInfo menuType;

    protected String itemName;
    protected Object itemValue;
    protected int enumOrdinal;

    public Object getItemValue() {
        return itemValue;
    }

    public void setItemValue(Object itemValue) {
        this.itemValue = itemValue;
    }

    public MoreMenuInfo getMenuType() {
        return menuType;
    }

    public void setMenuType(MoreMenuInfo menuType) {
        this.menuType = menuType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getEnumOrdinal() {
        return enumOrdinal;
    }

    public void setEnumOrdinal(int enumOrdinal) {
        this.enumOrdinal = enumOrdinal;
    }
}
