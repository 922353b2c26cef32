package tv.fun.orange.base.bean;

import java.util.List;

/**
 * The style sheet the server sends for custom waterfall pages (parsed by fastjson): floor styles
 * and card styles, each found by its style name.
 */
public class StylesSheet {
    private List<FloorStyle> floor_styles;
    private List<CardStyle> card_styles;

    public List<FloorStyle> getFloor_styles() {
        return floor_styles;
    }

    public void setFloor_styles(List<FloorStyle> floor_styles) {
        this.floor_styles = floor_styles;
    }

    public List<CardStyle> getCard_styles() {
        return card_styles;
    }

    public void setCard_styles(List<CardStyle> card_styles) {
        this.card_styles = card_styles;
    }

    /** A floor: its style name, how many cards it shows and the card slots. */
    public static class FloorStyle {
        private String style;
        private int card_num;
        private List<Card> cards;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public int getCard_num() {
            return card_num;
        }

        public void setCard_num(int card_num) {
            this.card_num = card_num;
        }

        public List<Card> getCards() {
            return cards;
        }

        public void setCards(List<Card> cards) {
            this.cards = cards;
        }
    }

    /** A card slot of a floor: the card style it uses and its size ("width_height"). */
    public static class Card {
        private String style;
        private String size;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    /** A card style: its name and layout. */
    public static class CardStyle {
        private String style;
        private Layout layout;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public Layout getLayout() {
            return layout;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }
    }

    /** How a card is drawn; sizes are "width_height" in pixels. */
    public static class Layout {
        private String shape;
        private String size;
        private String focusarea_size;
        private String textarea_lay;
        private String textarea_size;
        private Font font;
        private Tag tag;

        public String getShape() {
            return shape;
        }

        public void setShape(String shape) {
            this.shape = shape;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFocusarea_size() {
            return focusarea_size;
        }

        public void setFocusarea_size(String focusarea_size) {
            this.focusarea_size = focusarea_size;
        }

        public String getTextarea_lay() {
            return textarea_lay;
        }

        public void setTextarea_lay(String textarea_lay) {
            this.textarea_lay = textarea_lay;
        }

        public String getTextarea_size() {
            return textarea_size;
        }

        public void setTextarea_size(String textarea_size) {
            this.textarea_size = textarea_size;
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Tag getTag() {
            return tag;
        }

        public void setTag(Tag tag) {
            this.tag = tag;
        }
    }

    /** Title text of a card: size, line count and colours ("#rrggbb"). */
    public static class Font {
        private int size;
        private int lines;
        private String normal_color;
        private String focus_color;
        private String bg_normal_color;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getLines() {
            return lines;
        }

        public void setLines(int lines) {
            this.lines = lines;
        }

        public String getNormal_color() {
            return normal_color;
        }

        public void setNormal_color(String normal_color) {
            this.normal_color = normal_color;
        }

        public String getFocus_color() {
            return focus_color;
        }

        public void setFocus_color(String focus_color) {
            this.focus_color = focus_color;
        }

        public String getBg_normal_color() {
            return bg_normal_color;
        }

        public void setBg_normal_color(String bg_normal_color) {
            this.bg_normal_color = bg_normal_color;
        }
    }

    /** The corner tag of a card: size, position ("left_top", "right_top", ...) and margins. */
    public static class Tag {
        private String size;
        private String position;
        private String margin;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getMargin() {
            return margin;
        }

        public void setMargin(String margin) {
            this.margin = margin;
        }
    }
}
