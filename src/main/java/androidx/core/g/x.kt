package androidx.core.g

import android.view.View
import android.view.ViewGroup

/**
 * Creates an [Iterator] for the [ViewGroup]'s children
 */
operator fun ViewGroup.iterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var index = 0

        override fun next(): View {
            return getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }

        override fun hasNext(): Boolean {
            return index < childCount
        }

        override fun remove() {
            // The child last returned by next() sits at index - 1; stepping back first keeps the
            // next child, which shifts down into that slot, from being skipped.
            index--
            removeViewAt(index)
        }
    }
}

/**
 * Creates a [Sequence] for the [ViewGroup]'s children
 */
val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return this@children.iterator()
        }
    }
