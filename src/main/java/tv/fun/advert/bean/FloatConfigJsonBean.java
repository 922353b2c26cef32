/*
 * Carries the floating-window ad response as two screen entries, one for portrait and one for
 * landscape, each pairing a path with an int align value. Values come in through the constructor
 * or the setters, and nothing here chooses between the two orientations.
 */
package tv.fun.advert.bean;

/**
 * 浮窗广告返回数据
 */
public class FloatConfigJsonBean {
    private ScreenBean portrait; //竖屏
    private ScreenBean landscape; //横屏

    /**
     * Either argument may be null, since no check is made.
     */
    public FloatConfigJsonBean(ScreenBean portrait, ScreenBean landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public ScreenBean getPortrait() {
        return portrait;
    }

    public void setPortrait(ScreenBean portrait) {
        this.portrait = portrait;
    }

    public ScreenBean getLandscape() {
        return landscape;
    }

    public void setLandscape(ScreenBean landscape) {
        this.landscape = landscape;
    }

    @Override
    public String toString() {
        return "FloatConfigJsonBean{" +
                "portrait=" + portrait +
                ", landscape=" + landscape +
                '}';
    }

    /**
     * Both fields are plain values. align is an int with no range check, and a null path is
     * printed as "null" by toString.
     */
    public static class ScreenBean {
        private String path; //路径
        private int align; //引力

        public ScreenBean(String path, int align) {
            this.path = path;
            this.align = align;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        @Override
        public String toString() {
            return "ScreenBean{" +
                    "path='" + path + '\'' +
                    ", align=" + align +
                    '}';
        }
    }

}
