/*
 * Drives one MMAPI Player per sound, keyed by an index into a flat table of eleven ints per sound
 * taken from GameUtils.soundTable. Players are built, realized, prefetched and given a listener in
 * createPlayer. startPlayer starts them with a volume, and stopPlayer and closePlayer stop or
 * close them. Slot 0 of each record tracks play state: startPlayer writes 0, stopPlayer writes 1,
 * and pauseAll writes 3 so that resumeAll can replay the paused sounds. Both arrays are static and
 * filled by the constructor, so an instance must be built before the static methods run.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundEngine implements PlayerListener {
    // Eleven ints per sound: [0] play state, [1] flags, [2] format, [7] volume setting, [9] preload mode
    private static int[] playerData = null;
    /**
     * One Player per record, null until createPlayer builds one and again after closePlayer.
     */
    private static Player[] players = null;

    public SoundEngine() {
        playerData = GameUtils.soundTable;
        // For example, a table of 44 ints gives four player slots.
        players = new Player[playerData.length / 11];
    }

    public final void createPlayer(int index) {
        try {
            int base = index * 11;
            int flags = playerData[base + 1];
            Player player = players[index];
            // Builds a player when there is none or a closed one (MicroEmulator closes a MIDI player
            // at its end), and only if the flags slot is not -1; an unknown format
            // leaves the content type null.
            if ((player == null || player.getState() == Player.CLOSED) && flags != -1) {
                String contentType = null;
                switch(playerData[base + 2]) {
                case 1:
                    contentType = "audio/midi";
                    break;
                case 2:
                    contentType = "audio/amr";
                    break;
                case 4:
                    contentType = "audio/mmf";
                    break;
                case 6:
                    contentType = "audio/x-wav";
                    break;
                case 7:
                    contentType = "audio/mpeg";
                    break;
                default:
                    break;
                }

                // The stream from GameUtils.openSoundStream(index) becomes a player stored in its
                // slot before being realized.
                players[index] = player = Manager.createPlayer(GameUtils.openSoundStream(index), contentType);
                if (player != null) {
                    // Realize and prefetch failures are ignored so the listener is still attached.
                    try {
                        player.realize();
                    } catch (Throwable ignored) {
                    }

                    try {
                        player.prefetch();
                    } catch (Throwable ignored) {
                    }

                    player.addPlayerListener(this);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void startPlayer(int index) {
        try {
            Player player = players[index];
            int playerState = 0;
            if (player != null) {
                playerState = player.getState();
            }

            if (player == null) {
                return;
            }

            // Prefetches only when the player is not already prefetched or closed.
            if (playerState != Player.PREFETCHED && playerState != Player.CLOSED) {
                player.prefetch();
            }

            int base = index * 11;
            // A volume slot of -1 leaves the volume untouched. With both flag bits 16 and 32 set,
            // for example flags 49, the louder of settings 4 and 5 applies. Otherwise slot 7 names
            // the setting to read.
            if (playerData[base + 7] != -1) {
                int level;
                if ((playerData[base + 1] & 48) == 48) {
                    level = Math.max(HG.getSetting(4), HG.getSetting(5));
                } else {
                    level = HG.getSetting(playerData[base + 7]);
                }

                ((VolumeControl)player.getControl("VolumeControl")).setLevel(level);
            }

            player.start();
            // 0 marks the sound as playing, which pauseAll, adjustVolume and applyVolumeLevel test
            // for.
            playerData[index * 11] = 0;
        } catch (MediaException e) {
            this.stopPlayer(index);
            this.closePlayer(index);
        } catch (Throwable e) {
        }

    }

    public final void stopPlayer(int index) {
        try {
            int base = index * 11;
            Player player = players[index];
            // Marked as stopped even when no player exists.
            playerData[base] = 1;
            if (player != null && player.getState() != Player.CLOSED) {
                if (player.getState() == Player.STARTED) {
                    try {
                        player.stop();
                    } catch (Throwable ignored) {
                    }
                }

                // Flag bit 2 keeps a stopped player open for reuse; without it the player is
                // closed.
                if ((playerData[base + 1] & 2) == 0) {
                    this.closePlayer(index);
                }
            }
        } catch (Throwable e) {
        }

    }

    private void closePlayer(int index) {
        try {
            Player player;
            if ((player = players[index]) != null) {
                // The listener is removed first so later events from this player no longer reach
                // playerUpdate.
                player.removePlayerListener(this);
                if (player.getState() == Player.PREFETCHED) {
                    // Deallocating takes a prefetched player back to REALIZED, which the close
                    // check below then matches.
                    player.deallocate();
                }

                if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                    player.close();
                }
            }

            // The slot is cleared in every case that reaches this line.
            players[index] = null;
        } catch (Throwable e) {
        }

    }

    public static void pauseAll() {
        for(int index = 0; index < GameUtils.soundCount; ++index) {
            if (playerData[index * 11] == 0) {
                GameUtils.stopSound(index);
                // 3 is written after the stop call, so it is the value left for resumeAll.
                playerData[index * 11] = 3;
            }
        }

    }

    public static void resumeAll() {
        for(int index = 0; index < GameUtils.soundCount; ++index) {
            if (playerData[index * 11] == 3) {
                GameUtils.playSound(index);
            }
        }

    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            int found = -1;

            // Events are matched to a slot by identity, and a player not in the table is ignored.
            for(int index = 0; index < GameUtils.soundCount; ++index) {
                if (players[index] == player) {
                    found = index;
                    break;
                }
            }

            if (found != -1) {
                // End of media is passed to GameUtils.stopSoundWithLinks. An error stops and
                // closes the player.
                if (event.equals("endOfMedia")) {
                    GameUtils.stopSoundWithLinks(found);
                }

                if (event.equals("error")) {
                    this.stopPlayer(found);
                    this.closePlayer(found);
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * For setting 4, the first playing sound with flag bit 16 gets its volume updated instead of
     * starting sound. When none is playing, or for any other setting, sound is played.
     */
    public static void adjustVolume(int setting, int sound) {
        int playing = -1;
        if (setting == 4) {
            for(int index = 0; index < players.length; ++index) {
                if (playerData[index * 11] == 0 && (playerData[index * 11 + 1] & 16) != 0) {
                    playing = index;
                    break;
                }
            }

            if (playing != -1) {
                int base = playing * 11;
                if (playerData[base + 7] != -1) {
                    ((VolumeControl)players[playing].getControl("VolumeControl")).setLevel(HG.getSetting(playerData[base + 7]));
                }
            } else {
                GameUtils.playSound(sound);
            }
        } else {
            GameUtils.playSound(sound);
        }

    }

    public final void refreshPlayers() {
        for(int index = 0; index < players.length; ++index) {
            int base = index * 11;
            // Slot 9 at 0 drops the player, and 1 builds one when it is missing. Other values
            // leave the slot as it is.
            if (playerData[base + 9] == 0) {
                if (players[index] != null) {
                    players[index].close();
                }

                players[index] = null;
            } else if (playerData[base + 9] == 1 && players[index] == null) {
                this.createPlayer(index);
            }
        }

    }

    public static void applyVolumeLevel() {
        // Nothing happens while setting 4 is zero. Otherwise the first playing sound with flag bit
        // 16 gets its volume reapplied, then GameUtils.playRandomSound is called with the current
        // sound.
        if (HG.getSetting(4) > 0) {
            int playing = -1;

            for(int index = 0; index < players.length; ++index) {
                if (playerData[index * 11] == 0 && (playerData[index * 11 + 1] & 16) != 0) {
                    playing = index;
                    break;
                }
            }

            if (playing != -1) {
                int base = playing * 11;
                if (playerData[base + 7] != -1) {
                    ((VolumeControl)players[playing].getControl("VolumeControl")).setLevel(HG.getSetting(playerData[base + 7]));
                }
            }

            GameUtils.playRandomSound(GameUtils.getCurrentSound());
        }
    }
}
