package com.talvonex.hry.ui.shop.merchant;

/**
 * One extra full-reduction tier as typed: the amount to reach and the amount taken off.
 */
public class BillDetailsBean {
    private String fullText;
    private String reductionText;

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getReductionText() {
        return reductionText;
    }

    public void setReductionText(String reductionText) {
        this.reductionText = reductionText;
    }
}
