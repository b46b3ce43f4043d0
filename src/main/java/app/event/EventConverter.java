/*
 * Converts between the two Event2 forms, ReceivedEvent and SentEvent. Each method returns its
 * argument as is when it is already the target type. Otherwise it casts the argument to the other
 * type and rebuilds it with the same id, both metrics and a mapped direction. An Event2 of any
 * third type fails that cast with ClassCastException.
 */
package app.event;

import validation.Validator;

import eventmodel.Event2;
import eventmodel.ReceivedEvent;
import eventmodel.SentEvent;

public final class EventConverter {
  public static ReceivedEvent toReceivedEvent(Event2 event) {
    Validator.checkNotNull(event, "event");

    if(event instanceof ReceivedEvent) {
      return (ReceivedEvent) event;
    }

    SentEvent sentEvent = (SentEvent) event;
    // RECV maps to RECEIVED, and every other sent direction maps to SENT.
    return ReceivedEvent.builder(sentEvent.getDirection() == SentEvent.SentEventDirection.RECV ? ReceivedEvent.ReceivedEventDirection.RECEIVED : ReceivedEvent.ReceivedEventDirection.SENT, sentEvent.getId())
        .setPrimaryMetric(sentEvent.getPrimaryMetric())
        .setSecondaryMetric(sentEvent.getSecondaryMetric())
        .build();
  }

  public static SentEvent toSentEvent(Event2 event) {
    Validator.checkNotNull(event, "event");

    if(event instanceof SentEvent) {
      return (SentEvent) event;
    }

    ReceivedEvent receivedEvent = (ReceivedEvent) event;
    // RECEIVED maps to RECV, and any other direction becomes SENT.
    return SentEvent.builder(receivedEvent.getDirection() == ReceivedEvent.ReceivedEventDirection.RECEIVED ? SentEvent.SentEventDirection.RECV : SentEvent.SentEventDirection.SENT, receivedEvent.getId())
        .setPrimaryMetric(receivedEvent.getPrimaryMetric())
        .setSecondaryMetric(receivedEvent.getSecondaryMetric())
        .build();
  }
}
