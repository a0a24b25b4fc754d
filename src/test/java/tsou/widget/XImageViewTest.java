package tsou.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tsou.StubServer;
import tsou.base.XImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XImageViewTest {

	// the colour of the image that the view shows once loaded
	private static int shown(XImageView view) throws InterruptedException {
		StubServer.waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static XImageView view() {
		return new XImageView(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loadsTheImageAtAUrlInEachForm() throws Exception {
		String img = StubServer.url() + "img/";
		XImageView view = view();
		view.setImageURL(img + "red.png");
		assertEquals(0xFFD64040, shown(view));
		assertFalse(view.getAdjustViewBounds());
		view.setImageURL(img + "green.png", true);
		assertEquals(0xFF3CA050, shown(view));
		assertTrue(view.getAdjustViewBounds());
		view = view();
		view.setImageURL8(img + "blue.png");
		assertEquals(0xFF3C6EC8, shown(view));
		XImage image = view();
		image.loadImageByURL(img + "teal.png");
		assertEquals(0xFF28A0A0, shown((XImageView) image));
		// an empty url leaves the view blank
		view.setImageURL("");
		assertNull(view.getDrawable());
	}
}
