/*
 * A grid item that carries one ExchangeInfo, read by ExchangeRenderer to fill its cell.
 */
package tv.fun.orange.growth.list.item;

import tv.fun.orange.growth.mission.ExchangeInfo;

public class ExchangeItem extends OffsetItem {
    private ExchangeInfo exchangeInfo;

    public ExchangeInfo getExchangeInfo() {
        return exchangeInfo;
    }

    public void setExchangeInfo(ExchangeInfo exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
    }
}
