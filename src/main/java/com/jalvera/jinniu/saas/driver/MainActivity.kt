/*
 * Flutter host activity that relies entirely on FlutterActivity's default behavior.
 */
package com.jalvera.jinniu.saas.driver

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
