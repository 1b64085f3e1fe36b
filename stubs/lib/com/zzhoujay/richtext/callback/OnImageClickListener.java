// Stand-in for RichText (com.zzhoujay.richtext), not served by any registry: told which image of
// the text was clicked, with the URLs of all its images.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
