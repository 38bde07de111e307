/*
 * A ViewPager whose paging can be switched off: while swipeEnabled is false, both touch handlers
 * return false, so drags neither change the page nor are intercepted from child views.
 */
package comes.mobilelegendary.ml

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class bloquear_viewpager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Starts false, so a new pager ignores swipes until setSwipePagingEnabled(true) is called.
     */
    private var swipeEnabled = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
                super.onInterceptTouchEvent(event)
        } else false
    }

    fun setSwipePagingEnabled(enable: Boolean){
        swipeEnabled = enable
    }


}
