/*
 * Renders the "code" intent extra as a QR image and shows the same text beside it. Back closes the
 * page.
 */
package com.mobile.myeye.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.MsgContent;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;

/** Shows the "code" extra (the device serial) as a QR code and as text. */
public class QRCodeActivity extends BaseActivity {
    /**
     * Width and height in pixels requested from the encoder.
     */
    private static final int QR_SIZE = 400;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode);
        String code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.tv_qrcode)).setText(code);
        // If encoding fails, only the image is left empty; the text is already set.
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(createQRCode(code));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        findViewById(R.id.iv_qrcode_back_btn).setOnClickListener(this);
    }

    private Bitmap createQRCode(String code) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        // The pixel array is sized from the matrix itself rather than from QR_SIZE.
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each set module becomes a black pixel and each unset one white, filled row by
                // row at index y*w + x.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.iv_qrcode_back_btn) {
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
