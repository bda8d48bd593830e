/*
 * Written as the aidl tool would generate it from CallSession.aidl (package api): the binder
 * interface of the SIP call service (com.normerio.service.sip.PjSua2Service), which the
 * application reaches through AppInitializer's service connection.
 */
package api;

public interface CallSession extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements api.CallSession
  {
    private static final java.lang.String DESCRIPTOR = "api.CallSession";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an api.CallSession interface,
     * generating a proxy if needed.
     */
    public static api.CallSession asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof api.CallSession))) {
        return ((api.CallSession)iin);
      }
      return new api.CallSession.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setSpeaker:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setSpeaker(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCallParam:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          boolean _arg4;
          _arg4 = (0!=data.readInt());
          java.lang.String _result = this.getCallParam(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setMute:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setMute(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_hangUp:
        {
          data.enforceInterface(descriptor);
          this.hangUp();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isCallActive:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isCallActive();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_acceptCall:
        {
          data.enforceInterface(descriptor);
          this.acceptCall();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_makeCall:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.makeCall(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_reset:
        {
          data.enforceInterface(descriptor);
          this.reset();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendSignal:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.sendSignal(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements api.CallSession
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void setSpeaker(boolean on) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((on)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setSpeaker, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getCallParam(java.lang.String fromTel, java.lang.String fromNum, java.lang.String toTel, java.lang.String toNum, boolean isInCall) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(fromTel);
          _data.writeString(fromNum);
          _data.writeString(toTel);
          _data.writeString(toNum);
          _data.writeInt(((isInCall)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_getCallParam, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setMute(boolean mute) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((mute)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setMute, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void hangUp() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_hangUp, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isCallActive() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isCallActive, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void acceptCall() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_acceptCall, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int makeCall(java.lang.String callee) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callee);
          mRemote.transact(Stub.TRANSACTION_makeCall, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void reset() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendSignal(java.lang.String signal) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(signal);
          mRemote.transact(Stub.TRANSACTION_sendSignal, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_setSpeaker = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getCallParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setMute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_hangUp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isCallActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_acceptCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_makeCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_sendSignal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
  }
  /** Routes call audio to the loudspeaker (true) or the earpiece. */
  public void setSpeaker(boolean on) throws android.os.RemoteException;
  /** Builds the recording name for the current call from both parties' numbers. */
  public java.lang.String getCallParam(java.lang.String fromTel, java.lang.String fromNum, java.lang.String toTel, java.lang.String toNum, boolean isInCall) throws android.os.RemoteException;
  /** Stops (true) or resumes sending the microphone to the call. */
  public void setMute(boolean mute) throws android.os.RemoteException;
  /** Ends the current call. */
  public void hangUp() throws android.os.RemoteException;
  /** True while a call exists and is not disconnected. */
  public boolean isCallActive() throws android.os.RemoteException;
  /** Answers the incoming call. */
  public void acceptCall() throws android.os.RemoteException;
  /** Places a call: 1 placed, 0 failed, -1 Bluetooth connect permission missing. */
  public int makeCall(java.lang.String callee) throws android.os.RemoteException;
  /** Releases the current call, hanging it up if still active. */
  public void reset() throws android.os.RemoteException;
  /** Sends DTMF digits on the current call. */
  public void sendSignal(java.lang.String signal) throws android.os.RemoteException;

  /* The in-call presenter's names for the calls above. */
  public default void sendDtmf(java.lang.String digits) throws android.os.RemoteException
  {
    sendSignal(digits);
  }
  public default void releaseCall() throws android.os.RemoteException
  {
    reset();
  }
  public default java.lang.String startRecording(java.lang.String fromTel, java.lang.String fromNum, java.lang.String toTel, java.lang.String toNum, boolean isInCall) throws android.os.RemoteException
  {
    return getCallParam(fromTel, fromNum, toTel, toNum, isInCall);
  }
  /** Stops the current call's recording; the service in this process overrides it. */
  public default void stopRecording() throws android.os.RemoteException
  {
  }
}
