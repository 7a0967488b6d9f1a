/*
 * Holds eight image strings for a floating button, one for each combination of side (left or
 * right), state (expand or stop) and whether a red-point badge shows. It has only plain getters
 * and setters and sets no defaults, so any image not set reads as null.
 */
package com.seldalor.base_api.float_window;

public class FloatImageBean {

    /**
     * Base images for the four side and state pairs. The *_red_point fields below match them one
     * to one.
     */
    private String left_expand;
    private String left_stop;
    private String right_expand;
    private String right_stop;

    /**
     * Badge versions of the four images above, one for each side and state.
     */
    private String left_expand_red_point;
    private String left_stop_red_point;
    private String right_expand_red_point;
    private String right_stop_red_point;


    public String getLeft_expand() {
        return left_expand;
    }

    public String getLeft_expand_red_point() {
        return left_expand_red_point;
    }

    public String getLeft_stop() {
        return left_stop;
    }

    public String getLeft_stop_red_point() {
        return left_stop_red_point;
    }


    public String getRight_expand() {
        return right_expand;
    }

    public String getRight_expand_red_point() {
        return right_expand_red_point;
    }

    public String getRight_stop() {
        return right_stop;
    }

    public String getRight_stop_red_point() {
        return right_stop_red_point;
    }

    public void setLeft_expand(String left_expand) {
        this.left_expand = left_expand;
    }

    public void setLeft_expand_red_point(String left_expand_red_point) {
        this.left_expand_red_point = left_expand_red_point;
    }

    public void setLeft_stop_red_point(String left_stop_red_point) {
        this.left_stop_red_point = left_stop_red_point;
    }

    public void setRight_expand_red_point(String right_expand_red_point) {
        this.right_expand_red_point = right_expand_red_point;
    }

    public void setRight_stop_red_point(String right_stop_red_point) {
        this.right_stop_red_point = right_stop_red_point;
    }

    public void setLeft_stop(String left_stop) {
        this.left_stop = left_stop;
    }

    public void setRight_expand(String right_expand) {
        this.right_expand = right_expand;
    }

    public void setRight_stop(String right_stop) {
        this.right_stop = right_stop;
    }


}
