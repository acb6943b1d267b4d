/*
 * Range of one matched element in the searched HTML, start inclusive and end exclusive. valid is
 * true only when neither index is -1.
 */
package cn.garnotec.framework.utils;

public class SelectResult {

    public int startIndex = -1;
    public int endIndex  = -1;
    public boolean valid = false;

    public SelectResult(int startIndex, int endIndex){
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.valid = (this.startIndex != -1 && this.endIndex != -1);
    }
}
