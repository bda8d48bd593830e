package com.normerio.network;

import static org.junit.Assert.*;

import com.normerio.base.AccountStatus;
import com.normerio.base.BaseObjectBean;
import com.normerio.been.QRatesVO;
import com.normerio.been.RequestToVerifyVO;
import com.normerio.been.SubscribeVO;
import exception.ErrorStatusException;
import exception.QRatesException;
import exception.ResultException;
import exception.SubscribeResultException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's return codes turned into results and exceptions, as every repository call maps them. */
@RunWith(RobolectricTestRunner.class)
public class ResponseErrorMapperTest {

  private static Object map(AccountStatus result, int code) {
    try {
      return ResponseErrorMapper.INSTANCE.apply(new BaseObjectBean<>(result, code, "msg " + code, "title"));
    } catch (RuntimeException e) {
      return e;
    }
  }

  @Test
  public void codeZeroGivesTheResult() {
    AccountStatus result = new AccountStatus();
    assertSame(result, map(result, 0));
  }

  @Test
  public void codesWithTheirPayloadGiveTheirOwnExceptions() {
    QRatesVO rates = new QRatesVO();
    Object e = map(rates, 300007);
    assertTrue(e instanceof QRatesException);
    assertSame(rates, ((QRatesException) e).getQRatesVO());
    assertTrue(map(new SubscribeVO(), 100023) instanceof SubscribeResultException);
    RequestToVerifyVO verify = new RequestToVerifyVO();
    verify.setUrl("http://127.0.0.1/captcha");
    assertTrue(map(verify, 100020) instanceof ResultException);
  }

  @Test
  public void thoseCodesWithoutTheirPayloadAreAPlainError() {
    Object e = map(new AccountStatus(), 300008);
    assertEquals(ErrorStatusException.class, e.getClass());
    assertEquals(300008, ((ErrorStatusException) e).getReturnCode());
    assertEquals(ErrorStatusException.class, map(new RequestToVerifyVO(), 300004).getClass());
  }

  @Test
  public void anyOtherCodeCarriesTheAccountStatusAndLink() {
    AccountStatus status = new AccountStatus();
    status.setKycStatus(2);
    status.setProfileStatus(1);
    status.setLink("rechargePage");
    ErrorStatusException e = (ErrorStatusException) map(status, 300030);
    assertEquals(300030, e.getReturnCode());
    assertEquals(2, e.getKYCStatus());
    assertEquals(1, e.getProfileStatus());
    assertEquals("rechargePage", e.getArg());
    assertNull(((ErrorStatusException) map(status, 100010)).getArg());
  }
}
