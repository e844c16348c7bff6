// Stand-in for the old support library's Fragment (not served): Glide 3's overloads name it, so
// it must exist for the app's Glide.with(...) calls to compile. The app uses androidx.
package android.support.v4.app;

public class Fragment {
}
