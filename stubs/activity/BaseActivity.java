/*
 * Stand-in for the Flutter engine's activity (the engine is not part of this project): onCreate
 * makes the engine stand-in and hands it to configureFlutterEngine, the hook apps override.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import engine.Engine;

public class BaseActivity extends Activity {
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(Engine engine) {
    }
}
