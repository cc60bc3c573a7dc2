// Stand-in for the support library's FragmentActivity (no served support library has it), which Glide 3's
// Glide.with(FragmentActivity) overload names: a plain Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike the support library's class, this has no support fragment manager.
 */
public class FragmentActivity extends Activity {
}
