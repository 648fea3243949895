/*
 * Plain data holder that fastjson fills from the server's category list. Each category carries its
 * goods, and both levels hold a selection flag that the screen toggles; the getters and setters
 * only store and return values.
 */
package com.talvonex.hry.ui.shop.merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods category from the server with its goods. select marks the category shown on the right.
 */
public class ApplyRangeBean {
    private String id;
    private String name;
    private boolean select;
    /**
     * Starts as an empty list, so a category whose answer has no goods still returns a list;
     * setGoods can replace it, null included.
     */
    private List<GoodsBean> goods = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * Static, so fastjson can create it without an outer instance.
     */
    public static class GoodsBean {
        private String id;
        private String img;
        private String title;
        /**
         * Stock, price and cost price stay the strings received; nothing here parses them.
         */
        private String stock_str;
        private String price;
        private String cost_price;
        /**
         * Per-item selection state, separate from the category's select flag.
         */
        private boolean listSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * fastjson takes the property name from the accessor, so getStock_str and setStock_str
         * bind the key stock_str.
         */
        public String getStock_str() {
            return stock_str;
        }

        public void setStock_str(String stock_str) {
            this.stock_str = stock_str;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public boolean isListSelect() {
            return listSelect;
        }

        public void setListSelect(boolean listSelect) {
            this.listSelect = listSelect;
        }
    }
}
