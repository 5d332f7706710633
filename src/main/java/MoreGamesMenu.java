/*
 * Loads a catalog of other games from the bundled "/mi" resource and from application properties
 * into the props table, then lays out and navigates a menu that shows one item at a time.
 * loadCatalog decodes the resource as UTF-8, parses key=value lines, and lets application
 * properties override entries. props starts null, so it must be assigned before loadCatalog writes
 * into it. handleKey moves the selection, opens links or shows a message, and calls layout, which
 * loads the soft-key icon strip and the selected item's image and wraps its text into lines. While
 * showingMessage is set, full-screen wrapped text replaces the item view until the back key clears
 * it.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class MoreGamesMenu {
   public int id;
   public String url;
   public int mode = -1;
   public int gameCount = 0;
   public Hashtable props = null;
   public Image softKeyIcons = null;
   public Image gameImage = null;
   public int keyWidth = 0;
   public int itemTop = 0;
   public int textWidth = 0;
   public int textHeight = 0;
   public int scrollOffset = 0;
   public int scrollStartTime = 0;
   public String[] lines = null;
   public int keyIconWidth = 0;
   public int keyIconHeight = 0;
   /**
    * Selection is 1-based; when moregames.operator.name exists, index gameCount is the operator
    * entry (see getLink).
    */
   public int selection = 1;
   public boolean showingMessage = false;
   public boolean canBrowseWeb = true;
   public boolean exitOnLaunch = false;
   public boolean skipEmptyLinks = false;
   public int[] colors = new int[6];
   public String visitText;
   public String backText;

   public final boolean handleKey(int key) {
      if(!this.showingMessage) {
         switch(key) {
         case 3:
            if(this.skipEmptyLinks) {
               // Steps back until getLink is non-null, jumping from below 0 to gameCount+1 so the
               // next decrement lands on gameCount. Example with gameCount 3 and selection 1: the
               // loop tries 0, then -1, which jumps to 4, then decrements to 3.
               while(this.getLink(--this.selection) == null) {
                  if(this.selection < 0) {
                     this.selection = this.gameCount + 1;
                  }
               }
            } else if(this.selection > 1) {
               --this.selection;
            } else {
               this.selection = this.gameCount;
            }

            this.layout();
            return true;
         case 4:
            if(this.skipEmptyLinks) {
               // Going forward, passing gameCount resets to 0 so the next increment lands on 1.
               while(this.getLink(++this.selection) == null) {
                  if(this.selection > this.gameCount) {
                     this.selection = 0;
                  }
               }
            } else if(this.selection < this.gameCount) {
               ++this.selection;
            } else {
               this.selection = 1;
            }

            this.layout();
            return true;
         case 7:
            if(this.gameCount > 0) {
               // With an operator and exactly one entry, that entry is the operator link; if
               // browsing is off, the key is consumed and nothing happens.
               if(this.getProp("moregames.operator.name") != null && this.gameCount == 1) {
                  if(!this.canBrowseWeb) {
                     return true;
                  }

                  // With exitOnLaunch, the exit text is shown first, and pressing key 7 in message
                  // mode then opens the link.
                  if(this.exitOnLaunch) {
                     this.showMessage(this.getProp("moregames.text.exitapp"));
                  } else {
                     this.openLink(this.selection);
                  }
               } else if(this.canBrowseWeb) {
                  if(this.exitOnLaunch) {
                     this.showMessage(this.getProp("moregames.text.exitapp"));
                  } else {
                     this.openLink(this.selection);
                  }
               } else {
                  // Without a browser, the operator entry swallows the key silently, while other
                  // entries show the nobrowser text.
                  if(this.getProp("moregames.operator.name") != null && this.gameCount == this.selection) {
                     return true;
                  }

                  this.showMessage(this.getProp("moregames.text.nobrowser"));
               }
            }

            return true;
         case 8:
            // Drops both images so that layout loads them again next time.
            this.softKeyIcons = this.gameImage = null;
            MenuScreen.disableMoreGames();
            return true;
         }
      } else {
         switch(key) {
         case 7:
            if(this.canBrowseWeb) {
               this.openLink(this.selection);
               return true;
            }
            break;
         case 8:
            // Leaving message mode zeroes the layout sizes and lays out the current selection
            // again.
            this.itemTop = this.keyWidth = this.textWidth = this.textHeight = 0;
            this.lines = null;
            this.showingMessage = false;
            this.layout();
            return true;
         }
      }

      // Unhandled keys return false so the caller can process them.
      return false;
   }

   private void openLink(int index) {
      String link;
      // A missing or empty link is ignored.
      if((link = this.getLink(index)) != null && !link.equals("")) {
         GameUtils.openPlatformUrl(link);
      }

   }

   public final void layout() {
      if(this.softKeyIcons == null) {
         try {
            this.softKeyIcons = Image.createImage("/mg/softkeyicons.png");
            // The strip holds six icons side by side, so each one is a sixth of its width.
            this.keyIconWidth = this.softKeyIcons.getWidth() / 6;
            this.keyIconHeight = this.softKeyIcons.getHeight();
         } catch (Exception e) {
            this.softKeyIcons = null;
            this.keyIconWidth = this.keyIconHeight = 0;
         }
      }

      if(this.softKeyIcons == null) {
         // Without the strip, key areas are sized by the height of font 1.
         this.keyIconWidth = this.keyIconHeight = GameUtils.getFontHeight(1);
      }

      this.keyWidth = this.keyIconWidth;
      // Leaves a key-width margin on each side of the text.
      this.textWidth = GameUtils.screenWidth - 2 * this.keyWidth;
      this.itemTop = 5;
      this.textHeight = GameUtils.screenHeight - (this.itemTop + this.keyIconHeight);
      String text = "";
      String name = this.getProp("moregames.game." + this.selection + ".name");
      // With no games, the jarsize1 text is shown if it exists.
      if(this.gameCount == 0 && this.getProp("moregames.text.jarsize1") != null) {
         text = this.getProp("moregames.text.jarsize1");
      } else if(name != null) {
         text = (String)this.props.get("moregames.game." + this.selection + ".desc");

         try {
            this.gameImage = Image.createImage("/mg/game" + this.selection + ".png");
            // Item text starts 10 pixels below the game image.
            this.itemTop = this.gameImage.getHeight() + 10;
         } catch (Exception e) {
            this.gameImage = null;
         }
      } else if(this.getProp("moregames.operator.name") != null && this.selection == this.gameCount) {
         if(this.canBrowseWeb) {
            text = (String)this.props.get("moregames.operator.desc");
         } else {
            text = (String)this.props.get("moregames.text.nobrowser");
         }

         try {
            this.gameImage = Image.createImage("/mg/operator.png");
            this.itemTop = 5;
         } catch (Exception e) {
            this.gameImage = null;
         }
      }

      // This replaces the textHeight computed above. Icon height is subtracted only when no icon image
      // is loaded.
      this.textHeight = GameUtils.screenHeight - (this.itemTop + (this.softKeyIcons != null?0:this.keyIconHeight));

      // A missing description leaves lines as it was before this call.
      if(text != null) {
         this.lines = GameUtils.wrapText(text, GameUtils.getFont(1), this.textWidth);
      }

      this.scrollOffset = 0;
      this.scrollStartTime = 800;
   }

   public final boolean loadCatalog() {
      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/mi"));
         // A missing resource makes available() throw, which the outer catch turns into false; an
         // empty one returns false directly.
         if(stream.available() <= 0) {
            return false;
         }

         try {
            stream.available();
            StringBuffer buffer = new StringBuffer();

            int character;
            while((character = readUtf8Char(stream)) != -1) {
               buffer = buffer.append((char)character);
            }

            // Parse errors are swallowed; the stream is still closed and property import
            // continues.
            this.parseProps(buffer.toString());
         } catch (Exception e) {
            ;
         }

         stream.close();

         // Application properties override the bundled values; a link may also be named by a jad key.
         int index = 1;
         // Imports each numbered game's keys and stops at the first index that has no name,
         // including a name supplied by an application property.
         while(true) {
            this.importProperty("moregames.game." + index + ".name");
            this.importProperty("moregames.game." + index + ".desc");
            this.importProperty("moregames.game." + index + ".link");
            String jadKey;
            String link;
            // Indirection: link.jad.key names another property, and that property's value replaces
            // the game's link.
            if((jadKey = this.resolveKey("moregames.game." + index + ".link.jad.key")) != null && (link = this.resolveKey(jadKey)) != null) {
               this.props.put("moregames.game." + index + ".link", link);
            }

            if(this.getProp("moregames.game." + index + ".name") == null) {
               break;
            }

            ++index;
         }

         this.importProperty("moregames.operator.name");
         this.importProperty("moregames.operator.desc");
         this.importProperty("moregames.operator.link");
         this.importProperty("moregames.operator.link.jad.key");
         this.importProperty("moregames.text.exitapp");
         this.importProperty("moregames.text.nobrowser");
         this.importProperty("moregames.text.jarsize1");
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // Parses "key=value" lines ending in CR LF.
   private void parseProps(String text) {
      if(text != null) {
         int lineEnd;
         // Lines must end in CR LF. For "a=b\r\nc=d\r\n", the first line ends at 3 and gives key
         // "a" and value "b", and the next line starts at 5. A last line without CR is not read.
         for(int lineStart = 0; (lineEnd = text.indexOf('\r', lineStart)) != -1; lineStart = lineEnd + 2) {
            int separator;
            if((separator = text.indexOf(61, lineStart)) == -1) {
               break;
            }

            // separator++ moves past '=' so the value starts after it.
            String key = text.substring(lineStart, separator++);
            String value = text.substring(separator, lineEnd);
            this.props.put(key, value);
            // An application property with the same key replaces the value just parsed.
            this.importProperty(key);
         }
      }

   }

   private void importProperty(String key) {
      String value;
      if((value = GameUtils.getAppProperty(key)) != null) {
         this.props.put(key, value);
      }

   }

   public final String resolveKey(String key) {
      this.importProperty(key);
      return this.getProp(key);
   }

   public final String getProp(String key) {
      // A null or empty key returns null without a lookup.
      return key != null && !key.equals("")?(String)this.props.get(key):null;
   }

   // Decodes one UTF-8 character; returns -1 at the end of the stream.
   private static int readUtf8Char(InputStream stream) {
      int result = -1;
      boolean done = false;

      try {
         int value = 0;
         int remaining = 0;
         int read = -1;

         // Example: bytes 0xC3 0xA9 set remaining 1 and value 3<<6 = 192, then the continuation
         // adds 0xA9&63 = 41, giving 233.
         while(!done && (read = stream.read()) != -1) {
            if(remaining > 0 && (read & 192) == 128) {
               value |= (read & 63) << 6 * --remaining;
               if(remaining == 0) {
                  result = value;
                  done = true;
               }
            } else {
               // A stray continuation byte or an unrecognized lead byte resets the partial value
               // and is dropped.
               remaining = value = 0;
               if((read & 128) == 0) {
                  result = read;
                  done = true;
               } else if((read & 224) == 192) {
                  remaining = 1;
                  value |= (read & 31) << 6 * remaining;
               } else if((read & 240) == 224) {
                  remaining = 2;
                  value |= (read & 15) << 6 * remaining;
               } else if((read & 248) == 240) {
                  remaining = 3;
                  value |= (read & 7) << 6 * remaining;
               }
            }
         }
      } catch (Exception e) {
         // Read errors end decoding; the result stays -1 unless a character was already complete.
         ;
      }

      return result;
   }

   public final String getLink(int index) {
      // When an operator is named, index gameCount returns the operator link instead of a game
      // link.
      return index == this.gameCount && this.getProp("moregames.operator.name") != null?this.getProp("moregames.operator.link"):this.getProp("moregames.game." + index + ".link");
   }

   public static boolean isHttpLink(String link) {
      if(link == null) {
         return false;
      }

      return link.startsWith("http://");
   }

   private void showMessage(String text) {
      // The message fills the whole screen, with no key margins or top offset.
      this.itemTop = this.keyWidth = this.textHeight = 0;
      this.textWidth = GameUtils.screenWidth;
      this.textHeight = GameUtils.screenHeight;
      this.showingMessage = true;
      this.lines = GameUtils.wrapText(text, GameUtils.getFont(1), this.textWidth);
      this.scrollOffset = 0;
      this.scrollStartTime = 800;
   }
}
