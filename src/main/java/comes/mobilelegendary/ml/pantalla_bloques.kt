/*
 * Shows seven question pages in a pager that cannot be swiped, with one fragment per page built by
 * the inner adapter. onCreate loads the layout, turns swiping off, and stores the adapter's page
 * count in the default shared preferences under "total_questions". Only then does it attach the
 * adapter. Because users cannot drag between pages, the page can only change through code that
 * acts on the pager held in the companion object.
 */
package comes.mobilelegendary.ml

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import comes.mobilelegendary.ml.bloques.bloque_viewpager

class pantalla_bloques : AppCompatActivity() {

    /**
     * These are static holders that onCreate fills in. Reading either one before that throws
     * UninitializedPropertyAccessException, and a second instance of this activity overwrites the
     * values the first one set.
     */
    companion object Pager {
        lateinit var mPagerToLock : bloquear_viewpager
        lateinit var progressBar : ProgressBar
    }

    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pantalla_bloques)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()

        mPagerToLock = findViewById(R.id.viewPager)
        // With swiping off, moving to another page needs code to change the current item on
        // mPagerToLock.
        mPagerToLock.setSwipePagingEnabled(false)

        progressBar = findViewById(R.id.progressBar)

        val pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)

        // The value comes from getCount, so it is 7. apply() writes to disk in the background, but
        // the new value can be read from sharedPreferences at once.
        editor.putInt("total_questions", pagerAdapter.count).apply()

        mPagerToLock.adapter = pagerAdapter

    }

    /**
     * getItem builds each page fragment when it is needed. The state adapter may destroy fragments
     * that are off screen and keep only their saved state, so getItem can be called again for a
     * position it has already served.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){


        override fun getCount(): Int {

            // This must stay equal to the number of cases in getItem, which covers positions 0 to
            // 6.
            return 7
        }

        override fun getItem(position: Int): Fragment {
            // Each position maps to the page number one higher. For example, position 2 gives page
            // "3" with the diamond image, and its correct answer is the fourth string.
            when (position) {

                0 -> {
                    // The arguments are the page number as text, the question, an image, four
                    // answer strings, and the 1-based position of the right answer.
                    return bloque_viewpager.newInstance(
                        "1",
                        getString(R.string.question1),
                        R.drawable.balmond,
                        getString(R.string.answer1_1),
                        getString(R.string.answer1_2),
                        getString(R.string.answer1_3),
                        getString(R.string.answer1_4), 1
                    )
                }

                1 -> {
                    return bloque_viewpager.newInstance(
                        "2",
                        getString(R.string.question2),
                        R.drawable.bruno,
                        getString(R.string.answer2_1),
                        getString(R.string.answer2_2),
                        getString(R.string.answer2_3),
                        getString(R.string.answer2_4), 2
                    )
                }

                2 -> {
                    return bloque_viewpager.newInstance(
                        "3",
                        getString(R.string.question3),
                        R.drawable.diamond,
                        getString(R.string.answer3_1),
                        getString(R.string.answer3_2),
                        getString(R.string.answer3_3),
                        getString(R.string.answer3_4), 4
                    )
                }

                3 -> {
                    return bloque_viewpager.newInstance(
                        "4",
                        getString(R.string.question4),
                        R.drawable.diggie,
                        getString(R.string.answer4_1),
                        getString(R.string.answer4_2),
                        getString(R.string.answer4_3),
                        getString(R.string.answer4_4), 2
                    )
                }

                4 -> {
                    return bloque_viewpager.newInstance(
                        "5",
                        getString(R.string.question5),
                        R.drawable.layla,
                        getString(R.string.answer5_1),
                        getString(R.string.answer5_2),
                        getString(R.string.answer5_3),
                        getString(R.string.answer5_4), 3
                    )
                }

                5 -> {
                    return bloque_viewpager.newInstance(
                        "6",
                        getString(R.string.question6),
                        R.drawable.question,
                        getString(R.string.answer6_1),
                        getString(R.string.answer6_2),
                        getString(R.string.answer6_3),
                        getString(R.string.answer6_4), 1
                    )
                }

                6 -> {
                    return bloque_viewpager.newInstance(
                        "7",
                        getString(R.string.question7),
                        R.drawable.lolita,
                        getString(R.string.answer7_1),
                        getString(R.string.answer7_2),
                        getString(R.string.answer7_3),
                        getString(R.string.answer7_4), 4
                    )
                }

            }
            // Runs only for a position outside 0..6. ViewPager does not request such a position
            // while getCount returns 7, so this branch repeats the seventh page.
            return bloque_viewpager.newInstance(
                "7",
                getString(R.string.question7),
                R.drawable.lolita,
                getString(R.string.answer7_1),
                getString(R.string.answer7_2),
                getString(R.string.answer7_3),
                getString(R.string.answer7_4), 4
            )
        }
    }

}
