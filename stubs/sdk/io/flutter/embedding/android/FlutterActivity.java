// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (not served by any registry
// here): a plain Activity, with no Flutter engine behind it.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
