package com.talvonex.hry.ui.shop.merchant;

/**
 * One tab of a promotion list: its title and the type its page asks the server for.
 */
public class OverallReductionBean {
    private String str;
    private String type;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
