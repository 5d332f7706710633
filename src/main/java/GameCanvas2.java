/*
 * A full-screen canvas that forwards painting, key events, pointer events and size changes to
 * static HG methods. Pointer events are passed with code 2 for press, 1 for release and 3 for
 * drag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 extends Canvas
{
 
  public GameCanvas2(  )
  {
    setFullScreenMode( true );
  }

  
  public void paint( Graphics g )
  {
    HG.render( g );
  }
  
  
  protected void keyPressed( int key )
  {
    HG.sendKey( key, true );
  }
  
  
  protected void keyReleased( int key )
  {
    HG.sendKey( key, false );
  }
  
  
  protected void pointerPressed( int x, int y )
  {
    HG.onPointer( x, y, 2 );
    // Each pointer handler sleeps 10 ms after forwarding its event, and any exception from the
    // sleep is ignored.
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void pointerReleased( int x, int y )
  {
    HG.onPointer( x, y, 1 );
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void pointerDragged( int x, int y )
  {
    HG.onPointer( x, y, 3 );
    
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void hideNotify(  )
  {
    // Hiding the canvas calls the midlet's pauseApp directly.
    HG.midlet.pauseApp();
  }
  
  
  protected void showNotify(  )
  {
    // When the canvas becomes visible, its current size is passed on in the same way that
    // sizeChanged passes later changes.
    HG.onSizeChanged( getWidth(  ), getHeight(  ) );
  }
  
  
  protected void sizeChanged( int w, int h )
  {
    HG.onSizeChanged( w, h );
  }
  
} //class end
