package com.ixtavan.wenzaizhibo.liveplayer;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media engine's camera capability helpers: picks the capture size and frame
 * rate range closest to what is asked from what the camera offers.
 */
public class CameraEnumerationAndroid {

    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final int minFramerate;
        public final int maxFramerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.minFramerate = minFramerate;
            this.maxFramerate = maxFramerate;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CaptureFormat)) {
                return false;
            }
            CaptureFormat o = (CaptureFormat) obj;
            return width == o.width && height == o.height && minFramerate == o.minFramerate && maxFramerate == o.maxFramerate;
        }

        @Override
        public int hashCode() {
            return ((width * 31 + height) * 31 + minFramerate) * 31 + maxFramerate;
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + minFramerate + ":" + maxFramerate + "]";
        }
    }

    public static List<CaptureFormat> getSupportedFormats(int cameraId) {
        List<CaptureFormat> formats = new ArrayList<>();
        Camera camera = Camera.open(cameraId);
        try {
            Camera.Parameters parameters = camera.getParameters();
            int[] range = getFramerateRange(parameters, 30000);
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                formats.add(new CaptureFormat(size.width, size.height, range[0], range[1]));
            }
        } finally {
            camera.release();
        }
        return formats;
    }

    /**
     * The supported range whose bounds are nearest the wanted rate (in fps * 1000); {0, 0} if
     * none is listed.
     */
    public static int[] getFramerateRange(Camera.Parameters parameters, int framerate) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        int[] best = new int[]{0, 0};
        int bestDistance = Integer.MAX_VALUE;
        if (ranges == null) {
            return best;
        }
        for (int[] range : ranges) {
            int distance = Math.abs(range[0] - framerate) + Math.abs(range[1] - framerate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = range;
            }
        }
        return best;
    }

    public static Camera.Size getClosestSupportedSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = size;
            }
        }
        return best;
    }
}
