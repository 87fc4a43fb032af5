/*
 * Holds a progress bar and a PAG image view as one nullable, mutable pair.
 */
package com.hello.pet.livefeed.fragment.model

import android.widget.ProgressBar
import org.libpag.PAGImageView

class PetPictureBlockProgressEntity {

    var progressBar: ProgressBar? = null
    var catPagView: PAGImageView? = null
}
