package com.dalterix.speedmonitoring.ui.message

import androidx.fragment.app.Fragment

/** The device messages' page; it knows whether the messages have been listed from the store. */
class MessageFragment : Fragment() {

    companion object {
        /** Set once a listing of the device messages has reached its last page. */
        var loadMegFinish = false
    }
}
