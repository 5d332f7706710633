import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 extends Canvas
{
 
  public GameCanvas2(  )
  {
    // Full screen mode makes getWidth and getHeight cover the whole display.
    setFullScreenMode( true );
  }

  
  public void paint( Graphics g )
  {
    Game.render( g );
  }
  
  
  protected void keyPressed( int key )
  {
    Game.onKey( key, true );
  }
  
  
  protected void keyReleased( int key )
  {
    Game.onKey( key, false );
  }
  
  
  protected void pointerPressed( int x, int y )
  {
    // Pointer codes passed on: 2 press, 1 release, 3 drag.
    Game.onPointer( x, y, 2 );
    // Each pointer handler pauses 10 ms on the event thread after forwarding; an interruption is
    // ignored.
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void pointerReleased( int x, int y )
  {
    Game.onPointer( x, y, 1 );
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void pointerDragged( int x, int y )
  {
    Game.onPointer( x, y, 3 );
    
    try{Thread.sleep(10);
    }catch(Exception ex){}
  }
  
  
  protected void hideNotify(  )
  {
    Game.midlet.pauseApp();
  }
  
  
  protected void showNotify(  )
  {
    // The size is sent again on becoming visible, the same way sizeChanged does.
    Game.onSizeChanged( getWidth(  ), getHeight(  ) );
  }
  
  
  protected void sizeChanged( int w, int h )
  {
    Game.onSizeChanged( w, h );
  }
  
} //class end
