/*
 * Decodes Android Handler messages by their what code into calls and field writes on a single
 * AwRadio. A 0x0301 message sets an active switch that gates tune updates, so it affects only
 * later 0x0201 messages. Status and indicator bitmasks are stored on the radio and XORed with each
 * new value, so only changed bits are applied. Range messages write limits and step sizes into the
 * registry's FM and AM channels, and their sub-code 7 calls onRangesUpdated.
 */
package app.events;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RadioHandler extends Handler {
  final String logTag = "AWHandler";
  final AwRadio radio;
  /**
   * Starts true, so tune updates pass until a 0x0301 message arrives with arg1 other than 1.
   */
  private boolean active = true;

  RadioHandler(AwRadio radio) {
    this.radio = radio;
  }

  @Override
  public void handleMessage(Message inMessage) {
    // The try catches only an Error raised while building the log line, so dispatch still runs.
    // The 0x0109 payload is left out of the line.
    try {
      Log.d(logTag, "WHAT: " + inMessage.what + " || " + inMessage.arg1 + " || " + inMessage.arg2 + (inMessage.what != 0x0109 ? " => " + inMessage.obj : ""));
    } catch (Error e) {
      Log.d(logTag, "WHAT EXCEPTION: " + e);
      e.printStackTrace();
    }

    if (inMessage.what == 0x0301) {
      // Any arg1 other than 1 clears the flag, but setActiveState is called only for 0 and 1. For
      // example, arg1 2 stops tune updates without notifying the radio.
      active = inMessage.arg1 == 1;

      switch (inMessage.arg1) {
        case 1: {
          radio.setActiveState(1);
          break;
        }
        case 0: {
          radio.setActiveState(0);
          break;
        }
      }
    }

    // Runs for every message, including 0x0301, which matches no case here.
    switch (inMessage.what) {
      case 0x0109: {
        // obj must be a non-empty byte array, and only its first byte is forwarded.
        byte[] data = (byte[]) inMessage.obj;
        byte num = data[0];
        radio.onDataByte(num);
        break;
      }

      case 0x0201:
        // Only forwarded while the handler is active
        if (active) {
          // arg2 is passed first and arg1 second.
          radio.onTuneUpdate(inMessage.arg2, inMessage.arg1);
        }
        break;

      case 0x0202:
        radio.onStateUpdate(inMessage.arg1, inMessage.arg2);
        break;

      case 0x0203:
        radio.onLevelUpdate(inMessage.arg1, inMessage.arg2);
        break;

      case 0x0401: {
        switch (inMessage.arg1) {
          case 2: {
            radio.onSourceValue(inMessage.arg2);

            String.valueOf(inMessage.obj);
            break;
          }

          case 1: {
            radio.onSourceMode(inMessage.arg2);
            break;
          }

          case 0: {
            // Example: stored flags 0x88 and arg2 0x08 give diff 0x80, so only applyStatusFlag128
            // runs, and it gets false.
            int prevStatusFlags = radio.statusFlags;
            if (prevStatusFlags != inMessage.arg2) {
              // Only the bits that changed are reported
              int diff = prevStatusFlags ^ inMessage.arg2;
              radio.statusFlags = inMessage.arg2;

              if ((diff & 0x01) == 1) {

              }

              if ((diff & 0x02) == 2) {

              }

              if ((diff & 0x04) == 4) {

              }

              if ((diff & 0x08) == 8) {
                // arg2 already equals the stored flags here, so this matches the other checks.
                radio.applyStatusFlag8((inMessage.arg2 & 0x08) == 8);
              }

              if ((diff & 0x10) == 16) {
                radio.applyStatusFlag16((radio.statusFlags & 0x10) == 16);
              }

              if ((diff & 0x20) == 32) {
                int aq = radio.statusFlags;
              }

              if ((diff & 0x40) == 64) {
                int aq = radio.statusFlags;
              }

              if ((diff & 0x80) == 128) {
                radio.applyStatusFlag128((radio.statusFlags & 0x80) == 128);
              }
            }
            break;
          }
        }
        break;
      }

      case 0x0402: {
        // Data is forwarded only while bit 0x80 is set in the status flags last stored by a 0x0401
        // sub-code 0 message.
        boolean highQuality = (radio.statusFlags & 0x80) == 128;

        int arg1 = inMessage.arg1;
        int arg2 = inMessage.arg2;
        String data = (String) inMessage.obj;

        if (highQuality) {
          radio.onFlaggedData(arg1, arg2, data);
        }
        break;
      }

      case 0x0404: {
        // There is no early exit when nothing changed. In that case diff is 0 and no flag is
        // applied, but the info text and codes are still set.
        int prevIndicatorFlags = radio.indicatorFlags;
        // Only the bits that changed are reported
        int diff = prevIndicatorFlags ^ inMessage.arg1;
        radio.indicatorFlags = inMessage.arg1;

        if ((diff & 0x01) == 1) {

        }

        if ((diff & 0x02) == 2) {
          radio.applyIndicatorFlag2((radio.indicatorFlags & 0x02) == 2);
        }

        if ((diff & 0x04) == 4) {
          radio.applyIndicatorFlag4((radio.indicatorFlags & 0x04) == 4);
        }

        if ((diff & 0x08) == 8) {
          int adi = radio.indicatorFlags;
        }

        if ((diff & 0x10) == 16) {
          int adi = radio.indicatorFlags;
        }

        if ((diff & 0x20) == 32) {
          radio.applyIndicatorFlag32((radio.indicatorFlags & 0x20) == 32);
        }

        if ((diff & 0x40) == 64) {
          radio.applyIndicatorFlag64((radio.indicatorFlags & 0x40) == 64);
        }

        if ((diff & 0x80) == 128) {
          radio.applyIndicatorFlag128((radio.indicatorFlags & 0x80) == 128);
        }

        // arg2 carries two byte values: low byte and second byte
        int arg2 = inMessage.arg2;
        // The shift binds tighter than &, so arg2 0x1234 gives left 0x34 and right 0x12.
        int left = arg2 & 0xFF;
        int right = arg2 >> 8 & 0xFF;
        Object meta = inMessage.obj;
        // A null obj becomes an empty string before trimming.
        String ptyTp = meta != null ? (String) meta : "";

        radio.setInfoText(ptyTp.trim());
        radio.setInfoCodes(left, right);
        break;
      }

      case 0x0405: {
        String rt = (String) inMessage.obj;
        radio.setMessageText(rt);
        break;
      }

      case 0x0406: {
        switch (inMessage.arg1) {
          case 0x00:
            radio.rangeSetting = inMessage.arg2;
            break;

          // Sub-codes 1 to 6 need channels keyed FM and AM in the registry, because findChannel
          // returns null for a missing key.
          case 0x01:
            radio.channelRegistry.findChannel("FM").upperLimit = inMessage.arg2;
            break;

          case 0x02:
            radio.channelRegistry.findChannel("FM").lowerLimit = inMessage.arg2;
            break;

          case 0x03:
            radio.channelRegistry.findChannel("AM").upperLimit = inMessage.arg2;
            break;

          case 0x04:
            radio.channelRegistry.findChannel("AM").lowerLimit = inMessage.arg2;
            break;

          case 0x05:
            radio.channelRegistry.findChannel("FM").stepSize = inMessage.arg2;
            break;

          case 0x06:
            radio.channelRegistry.findChannel("AM").stepSize = inMessage.arg2;
            break;

          case 0x07:
            radio.onRangesUpdated();
            break;

          default:
            break;
        }
        break;
      }

      case 0x9E11:
        // arg2 is passed first and arg1 second, as with tune updates.
        radio.onAuxUpdate(inMessage.arg2, inMessage.arg1);
        break;

      case 0x9F00: {
        switch (inMessage.arg1) {
          case 8: {
            Object obj = inMessage.obj;
            if (obj != null) {
              // A named value with a null obj is dropped.
              radio.onNamedValue((String) obj, inMessage.arg2);
            }
            break;
          }

          case 3: {
            Object obj = inMessage.obj;
            if (obj != null) {
              radio.onNamedItem((String) obj, inMessage.arg2);
            }
            // Unlike sub-code 8, the index is forwarded even when obj is null.
            radio.onItemIndex(inMessage.arg2);
            break;
          }

          default:
            break;
        }
        break;
      }

      default:
        break;
    }
  }
}
