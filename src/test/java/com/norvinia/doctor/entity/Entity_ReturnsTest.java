package com.norvinia.doctor.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Entity_ReturnsTest {

	@Test
	public void successHandsOnTheResultAsText() throws Exception {
		Entity_Returns re = new Entity_Returns("{\"code\":0,\"message\":\"ok\",\"result\":{\"did\":3}}");
		assertEquals(0, re.getCode());
		assertEquals(3, new org.json.JSONObject(re.getResult()).getInt("did"));
		assertEquals("[1,2]", new Entity_Returns("{\"code\":0,\"message\":\"\",\"result\":[1,2]}").getResult());
	}

	@Test
	public void refusalKeepsCodeAndMessage() {
		Entity_Returns re = new Entity_Returns("{\"code\":1001,\"message\":\"密码错误\",\"result\":\"\"}");
		assertEquals(1001, re.getCode());
		assertEquals("密码错误", re.getMessage());
	}

	@Test
	public void textThatIsNotJsonIsAFailureWithAMessage() {
		Entity_Returns re = new Entity_Returns("<html>502 Bad Gateway</html>");
		assertNotEquals(0, re.getCode());
		assertEquals("服务器返回的数据有误", re.getMessage());
	}
}
