/*
 * Interface for views that can load an image from a URL.
 */
package tsou.base;

/**
 * 该类是开发者是对于具有image的view需要实现该接口
 */
public interface XImage {
	void loadImageByURL(String url);
}
