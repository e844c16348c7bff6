// Stand-in for the MiniVision liveness SDK's check screen (not served; there is no camera here).
// The check passes at once: the screen finishes with RESULT_OK and the extras detectResultCode
// (int, 1 = live face) and imagePath (the face picture, see ScenePicture, written to
// files/minivision/liveness.png). The extras username and password it is started with are the
// vendor account, which the stand-in doesn't need.
package com.minivision.livebodylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import standin.camera.ScenePicture;

public class MiniVisionLivebodyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File image = ScenePicture.save(ScenePicture.bytes(ScenePicture.FACE),
                new File(getFilesDir(), "minivision/liveness.png"));
        Intent result = new Intent();
        result.putExtra("detectResultCode", 1);
        result.putExtra("imagePath", image.getPath());
        Log.d("MiniVisionLivebody", "check passed, picture " + image.getPath());
        setResult(RESULT_OK, result);
        finish();
    }
}
