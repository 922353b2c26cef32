package tv.fun.orange.media.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Special effects of a card: a gif, or up to three image layers (multilayer).
 */
public class MediaEffects implements Serializable {
    public String gif;
    public ArrayList<Layer> multilayer;

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public ArrayList<Layer> getMultilayer() {
        return multilayer;
    }

    public void setMultilayer(ArrayList<Layer> multilayer) {
        this.multilayer = multilayer;
    }

    /**
     * One image layer and the scale type (direction) it is drawn with.
     */
    public static class Layer implements Serializable {
        public String url;
        public int direction;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
