// Stand-in for the support library's Fragment (no served support library has it), which Glide 3's
// Glide.with(Fragment) overload names. Nothing here hosts support fragments, so one is never attached to an activity.
package android.support.v4.app;

public class Fragment {

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return null;
    }
}
