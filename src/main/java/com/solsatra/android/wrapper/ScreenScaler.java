/*
 * Computes a uniform scale and centering offset that fit a fixed game resolution onto a device
 * screen, then buckets the scale into an index. fitToScreen or setToLogicalResolution must run
 * first to set the scale and translate fields that findQualityIndex reads. fitToScreen also copies
 * width and height into the base fields that setToLogicalResolution scales.
 */
package com.solsatra.android.wrapper;

import android.util.Log;

final class ScreenScaler {
   public String name;
   public int width;
   public int height;
   public int baseWidth;
   public int baseHeight;
   public float scaleX = 0.0F;
   public float scaleY = 0.0F;
   public int translateX = 0;
   public int translateY = 0;

   public ScreenScaler() {
   }

   public ScreenScaler(String name, int width, int height) {
      this.name = name;
      this.width = width;
      this.height = height;
   }

   public final void setToLogicalResolution(int screenWidth, int screenHeight, boolean scale) {
      // Swap the screen dimensions unless they share the base resolution's orientation
      if ((screenWidth <= screenHeight || this.baseWidth <= this.baseHeight) && (screenWidth >= screenHeight || this.baseWidth >= this.baseHeight)) {
         int temp = screenWidth;
         screenWidth = screenHeight;
         screenHeight = temp;
      }

      if (scale) {
         this.scaleX = (float)screenWidth / (float)this.baseWidth;
         this.scaleY = (float)screenHeight / (float)this.baseHeight;
      } else {
         this.scaleX = 1.0F;
         this.scaleY = 1.0F;
      }

      // Unequal ratios both become the smaller one, so the image keeps its aspect and fits both
      // axes. Example: a 2400x1080 screen with a 1280x720 base gives 1.875 and 1.5, so both become
      // 1.5.
      if (!(Math.abs(this.scaleX - this.scaleY) <= MultiScreen.scaleEpsilon)) {
         if (this.scaleX > this.scaleY) {
            this.scaleX = this.scaleY;
         } else if (this.scaleX < this.scaleY) {
            this.scaleY = this.scaleX;
         }
      }

      // Centers the scaled image: in the example, translateX = (2400 - 1920) / 2 = 240 and
      // translateY = 0. The int cast truncates toward zero.
      this.translateX = (int)(((float)screenWidth - (float)this.baseWidth * this.scaleX) / 2.0F);
      this.translateY = (int)(((float)screenHeight - (float)this.baseHeight * this.scaleY) / 2.0F);
      Log.d("MultipleScreen", "setToLogicalResolution " + this.name + " W=" + this.width + " H=" + this.height + " SW=" + this.scaleX + " SH=" + this.scaleY + " TX=" + this.translateX + " TY=" + this.translateY);
   }

   public final void fitToScreen(int screenWidth, int screenHeight, boolean scale) {
      // Swap the screen dimensions unless they share the game resolution's orientation
      if ((screenWidth <= screenHeight || this.width <= this.height) && (screenWidth >= screenHeight || this.width >= this.height)) {
         int temp = screenWidth;
         screenWidth = screenHeight;
         screenHeight = temp;
      }

      // Only a game no larger than the oriented screen is fitted; otherwise every field keeps its
      // old value, base size included.
      if (this.width <= screenWidth && this.height <= screenHeight) {
         if (scale) {
            this.scaleX = (float)screenWidth / (float)this.width;
            this.scaleY = (float)screenHeight / (float)this.height;
         } else {
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
         }

         if (!(Math.abs(this.scaleX - this.scaleY) <= MultiScreen.scaleEpsilon)) {
            if (this.scaleX > this.scaleY) {
               this.scaleX = this.scaleY;
            } else if (this.scaleX < this.scaleY) {
               this.scaleY = this.scaleX;
            }
         }

         this.translateX = (int)(((float)screenWidth - (float)this.width * this.scaleX) / 2.0F);
         this.translateY = (int)(((float)screenHeight - (float)this.height * this.scaleY) / 2.0F);
         // Stores the fitted size as the base, so later setToLogicalResolution calls scale this
         // resolution.
         this.baseWidth = this.width;
         this.baseHeight = this.height;
         Log.d("MultipleScreen", "setTo " + this.name + " W=" + this.width + " H=" + this.height + " SW=" + this.scaleX + " SH=" + this.scaleY + " TX=" + this.translateX + " TY=" + this.translateY);
      }
   }

   public final int findQualityIndex() {
      float quality;
      // Upscales give the excess over 1 (1.5 gives 0.5), and downscales give 100. The last else is
      // reached only when scaleX is NaN.
      if (this.scaleX >= 1.0F) {
         quality = this.scaleX - 1.0F;
      } else if (this.scaleX < 1.0F) {
         quality = 100.0F;
      } else {
         quality = this.scaleX;
      }

      Log.d("MultipleScreen", "QualityScale inscrease " + quality);

      // Bucket i spans [offset i-1 / 100, offset i / 100], with 0 as the first lower bound. A
      // shared edge goes to the lower index because the first match returns.
      for(int index = 0; index < MultiScreen.alignOffsets.length; ++index) {
         float lowerBound = index == 0 ? 0.0F : MultiScreen.alignOffsets[index - 1] / 100.0F;
         if (quality >= lowerBound && quality <= MultiScreen.alignOffsets[index] / 100.0F) {
            Log.d("MultipleScreen", "Game " + this.name + " Quality=" + index);
            return index;
         }
      }

      // With no match, the offset count is returned, one past the last bucket index.
      Log.d("MultipleScreen", "Center" + this.name + " center");
      return MultiScreen.alignOffsets.length;
   }
}
