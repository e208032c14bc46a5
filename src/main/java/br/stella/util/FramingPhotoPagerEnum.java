/*
 * Lists two entries in order, each holding a drawable resource id that getCurrentImageId returns.
 */
package br.stella.util;

import br.stella.stella.R;

public enum FramingPhotoPagerEnum {

    ONE(R.drawable.im_info_my_look_one),
    TWO(R.drawable.im_info_my_look_two);

    private int currentImageId;

    FramingPhotoPagerEnum(int currentImageId) {
        this.currentImageId = currentImageId;
    }

    public int getCurrentImageId() { return currentImageId; }
}
