// Stand-in for the Vitamio VideoView's placeholder callback, written for this project from its callers:
// called when the video cannot show yet, so the caller shows its thumbnail and spinner.
package io.vov.vitamio.widget;

public interface DefaultDisplayImageInterface {
	void defaultDisplayImage();
}
