// Stand-in for me.echodev.resizer.Resizer (hkk595 Resizer, not served here): the served id.zelory:compressor
// reads the image (subsampled by powers of two, turned upright); the stand-in then scales it so that its longest
// side is at most the target length, keeping its aspect ratio and never enlarging it, and writes it in the chosen
// format and quality to the cache's images folder.
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Resizer {
    private final Context context;
    private int targetLength;
    private int quality;
    private String outputFormat;
    private String outputFilename;
    private File sourceImage;

    public Resizer(Context context) {
        this.context = context;
    }

    /** Longest side of the result in pixels. */
    public Resizer setTargetLength(int targetLength) {
        this.targetLength = targetLength;
        return this;
    }

    public Resizer setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** "JPEG", "PNG" or "WEBP". */
    public Resizer setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    /** File name without extension; the extension follows the format. */
    public Resizer setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
        return this;
    }

    public Resizer setSourceImage(File sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public File getResizedFile() throws IOException {
        Bitmap image = new Compressor(context).setMaxWidth(targetLength).setMaxHeight(targetLength).compressToBitmap(sourceImage);
        float scale = Math.min(1f, (float) targetLength / Math.max(image.getWidth(), image.getHeight()));
        image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
        File file = new File(context.getCacheDir(), "images/" + outputFilename + "." + outputFormat.toLowerCase(Locale.ROOT));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.valueOf(outputFormat), quality, out);
        }
        return file;
    }
}
