/*
 * An open FrameLayout that the app's views can extend.
 */
package ch.braravex.daysy.common

import android.content.Context
import android.widget.FrameLayout

open class BaseView(context: Context) : FrameLayout(context)
