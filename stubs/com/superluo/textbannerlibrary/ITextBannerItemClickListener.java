// Stand-in for the TextBannerView library (com.superluo:textbannerview), not served: the click on a shown word.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
