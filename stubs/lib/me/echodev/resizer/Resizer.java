// Stand-in for me.echodev.resizer.Resizer (hkk595 Resizer, not served here): hands the work on to the
// served id.zelory:compressor, which scales the image down and writes it in the chosen format and quality.
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import id.zelory.compressor.Compressor;
import java.io.File;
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
        return new Compressor(context)
                .setMaxWidth(targetLength)
                .setMaxHeight(targetLength)
                .setQuality(quality)
                .setCompressFormat(Bitmap.CompressFormat.valueOf(outputFormat))
                .compressToFile(sourceImage, outputFilename + "." + outputFormat.toLowerCase(Locale.ROOT));
    }
}
