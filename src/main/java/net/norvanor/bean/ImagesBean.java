/*
 * Describes one picture or video entry. width and height are public ints that read 0 when absent,
 * while the two addresses use accessors and read null.
 */
package net.norvanor.bean;

public class ImagesBean {
    public int width;
    public int height;

    private String images_address;
    private String video_address;

    public String getImages_address() {
        return images_address;
    }

    public void setImages_address(String images_address) {
        this.images_address = images_address;
    }

    public String getVideo_address() {
        return video_address;
    }

    public void setVideo_address(String video_address) {
        this.video_address = video_address;
    }
}
