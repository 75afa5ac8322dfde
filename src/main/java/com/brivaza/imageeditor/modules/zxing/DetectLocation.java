/*
 * Gives each locator point a position index: LT is 0, RT is 1 and LD is 2. NONE keeps the base
 * index 0, but it is the only constant whose detectedArea is false.
 */
package com.brivaza.imageeditor.modules.zxing;

public enum DetectLocation {

    LT{
        @Override
        public int getPosition() {
            return 0;
        }
    }, LD{
        @Override
        public int getPosition() {
            return 2;
        }
    }, RT{
        @Override
        public int getPosition() {
            return 1;
        }
    }, NONE {

        @Override
        public boolean detectedArea() {
            return false;
        }
    },

    ;

    public boolean detectedArea(){
        return true;
    }

    /**
     * 定位点的位置序号
     */
    public  int getPosition(){
        // NONE inherits this 0, the same value as LT, so callers must check detectedArea to tell
        // the two apart.
        return 0;
    }

}
